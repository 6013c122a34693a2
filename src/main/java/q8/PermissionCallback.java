/*
 * Adds to a rationale-pending request the action that runs once access is granted.
 */
package q8;

/**
 * A stored permission request; grant runs the deferred action once the permissions are given.
 */
public interface PermissionCallback extends PermissionRequest {
    void grant();
}
