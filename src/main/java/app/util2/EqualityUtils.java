/*
 * Null-aware equality checks for single objects and for arrays, plus helpers that fold values into
 * a running hash with the multiplier 37 when building hashCode implementations.
 */
package app.util2;

public final class EqualityUtils {
    public static boolean equal(Object object1, Object object2) {
        return (object1 == null) ? object2 == null : object1.equals(object2);
    }

    /**
     * Two null arrays are equal, but a null and a non-null array are not. Arrays of different
     * lengths are unequal. The loop stops at the first element pair that differs.
     */
    public static boolean equalArrays(Object[] objects1, Object[] objects2) {
        boolean equal = true;
        if (objects1 == null) {
            equal = objects2 == null;
        } else {
            if ((objects2 == null) || (objects1.length != objects2.length)) {
                equal = false;
            } else {
                for (int i = 0; i < objects1.length; i++) {
                    equal = equal(objects1[i], objects2[i]);
                    if (equal == false) {
                        break;
                    }
                }
            }
        }
        return equal;
    }

    public static int combineHashObject(int hash, Object object) {
        int hashCode = (object != null) ? object.hashCode() : 0;
        return combineHash(hash, hashCode);
    }

    public static int combineHashBoolean(int hash, boolean value) {
        return combineHash(hash, value ? 1 : 0);
    }

    /**
     * For example, combineHash(1, 5) is 1*37+5=42. Large values wrap around under int overflow.
     */
    public static int combineHash(int hash1, int hash2) {
        return (hash1 * 37) + hash2;
    }
}
