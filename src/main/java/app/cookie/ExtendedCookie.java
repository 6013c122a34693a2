package app.cookie;

/**
 * A {@link MutableCookie} that has additional attributes.
 */
public interface ExtendedCookie extends MutableCookie {

    /**
     * Sets the list of acceptable port numbers.
     *
     * @param ports set of port numbers
     */
    void setPorts(int[] ports);
    
    /**
     * Sets the comment URL attribute.
     * 
     * @param commentURL the URL pointing to the comment
     */
    void setCommentURL(String commentURL);
    
    /**
     * Sets the discard attribute.
     */
    void setDiscard(boolean discard);
    
}
