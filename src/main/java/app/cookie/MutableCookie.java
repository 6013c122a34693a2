package app.cookie;

import cz.msebera.android.httpclient.cookie.Cookie;

import java.util.Date;

/**
 * A {@link Cookie} that has mutators.
 */
public interface MutableCookie extends Cookie {

    /**
     * Sets the comment attribute.
     * 
     * @param comment 
     */
    void setComment(String comment);
    
    /**
     * Sets the expiry date of the cookie.
     * @param expiryDate the {@link Date} after which this cookie is no longer valid.
     */
    void setExpiryDate (java.util.Date expiryDate);
    
    /**
     * Sets the domain attribute. 
     * @param domain The value of the domain attribute 
     */
    void setDomain(String domain);
    
    /**
     * Sets the path attribute. 
     * @param path The value of the path attribute 
     */
    void setPath(String path);
    
    /**
     * Sets the secure attribute of the cookie. 
     * 
     * @param secure The value of the secure attribute
     */
    void setSecure (boolean secure);
    
    /**
     * Sets the version of the cookie specification to which this
     * cookie conforms.
     * 
     * @param version the version of the cookie.
     */
    void setVersion(int version);

}
