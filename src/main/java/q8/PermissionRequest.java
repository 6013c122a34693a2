/*
 * The two ways a rationale can be answered: ask the system again or drop the request.
 */
package q8;

/**
 * A permission request waiting on the user's answer to a rationale: proceed asks the system
 * again, cancel drops it.
 */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
