/*
 * Checks that JWT decoding returns the encoded user while the token is valid. Expired tokens,
 * tokens with a spliced payload and empty input must be rejected with the matching exception.
 */
package com.obroro.todohotelmodel.model.service.jwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.JTestData;
import com.obroro.todohotelmodel.model.JServiceLocator;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.SignatureException;

import java.util.Date;

import org.junit.Test;

public class JWTServiceTest {

    /**
     * fail() throws AssertionError, an Error, so it escapes the catch. Exceptions of any other
     * type are rethrown so they fail with their own trace.
     */
    private static void assertRejected(IBaseJWTService jwt, String token, Class<? extends Exception> expected)
            throws Exception {
        try {
            jwt.decodeToken(token);
            fail("token aceito: " + token);
        } catch (Exception e) {
            if (!expected.isInstance(e)) {
                throw e;
            }
        }
    }

    @Test
    public void tokenCarriesTheUserUntilItExpires() throws Exception {
        JTestData data = JTestData.hotel();
        IBaseJWTService jwt = JServiceLocator.getJWTService();
        long now = System.currentTimeMillis();

        String token = jwt.encodeUser(data.maid, new Date(now + 60000));
        JUser user = jwt.decodeToken(token);
        assertEquals(data.maid.getId(), user.getId());
        assertEquals("maria", user.getLogin());

        assertRejected(jwt, jwt.encodeUser(data.maid, new Date(now - 1000)), ExpiredJwtException.class);

        JUser ana = data.user("ana", "Ana");
        // A token is header.payload.signature; Ana's payload between Maria's header and signature
        // must break the signature check.
        String[] forAna = jwt.encodeUser(ana, new Date(now + 60000)).split("\\.");
        String[] forMaria = token.split("\\.");
        assertRejected(jwt, forMaria[0] + "." + forAna[1] + "." + forMaria[2], SignatureException.class);
        assertRejected(jwt, "", IllegalArgumentException.class);
    }
}
