package app.ads;

/**
 * ads.FacebookAdBinder under the name the blur shop adapter imports.
 */
public class FacebookAdBinder extends ads.FacebookAdBinder {
}
