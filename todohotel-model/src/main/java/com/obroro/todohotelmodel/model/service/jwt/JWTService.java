/*
 * Issues and reads HS512-signed tokens whose claims hold a user id string and an expiry, then maps
 * a valid token back to a stored user. decodeToken checks the signature through the parser,
 * applies its own expiry check against the current time in milliseconds, and loads the user by id
 * through the service locator.
 */
package com.obroro.todohotelmodel.model.service.jwt;

import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.JwsHeader;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JWTService implements IBaseJWTService {

    @Override
    public String encodeUser(JUser user, Date expirationDate) throws IllegalArgumentException {
        if(user == null) {
            throw new IllegalArgumentException("User must be different than null.");
        }

        Map<String, Object> payload = new HashMap<>();
        // The id is stored as a string, which decodeToken parses back with Long.parseLong.
        payload.put("user_id", user.getId().toString());
        payload.put("exp", expirationDate);

        return Jwts.builder()
                .setExpiration(expirationDate)
                .setClaims(payload)
                .signWith(SignatureAlgorithm.HS512, "<JWT_SIGNING_KEY>")
                .compact();
    }

    @Override
    public JUser decodeToken(String jwtToken) throws Exception {
        if(jwtToken == null || jwtToken.isEmpty()) {
            throw new IllegalArgumentException("Token must be different than null.");
        }

        Jws<Claims> parseClaimsJws = Jwts.parser().setSigningKey("<JWT_SIGNING_KEY>").parseClaimsJws(jwtToken);
        JwsHeader header = parseClaimsJws.getHeader();
        Claims payload = parseClaimsJws.getBody();

        // Expiry is rechecked here, and a past value raises ExpiredJwtException carrying the
        // parsed header and claims.
        Long exp = (Long)payload.get("exp");
        if(exp < System.currentTimeMillis()) {
            throw new ExpiredJwtException(header, payload, "Token expirado");
        }

        Long userFk = Long.parseLong((String)payload.get("user_id"));

        return JServiceLocator.getUserService().readById(userFk);
    }

}
