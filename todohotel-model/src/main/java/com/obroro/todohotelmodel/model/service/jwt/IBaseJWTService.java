package com.obroro.todohotelmodel.model.service.jwt;

import com.obroro.todohotelcommons.model.JUser;

import java.util.Date;

/**
 * Contract for turning a user into a signed token and back. Implementations throw on null or
 * unusable input.
 */
public interface IBaseJWTService {

    /**
     * Encode the user to JWT token
     * @param user to be encoded
     * @param expirationDate of the token
     * @return string with token generated
     * @throws Exception generic exception
     */
    String encodeUser(JUser user, Date expirationDate) throws Exception;

    /**
     * Decode the user from JWT token
     * @param jwtToken to be used
     * @return the JUser object from JWT token
     * @throws Exception generic exception
     */
    JUser decodeToken(String jwtToken) throws Exception;

}
