/*
 * Null-tolerant SparseArray helpers, where a null or empty array holds no keys.
 */
package ads.report;

import android.util.SparseArray;

public class SparseArrayUtil {

    public static boolean containsKey(SparseArray sparseArray,
                                      int key) {
        if (isEmpty(sparseArray)) {
            return false;
        }

        // indexOfKey gives a negative index for an absent key.
        return sparseArray.indexOfKey(key) > -1;
    }

    public static boolean isEmpty(SparseArray sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

}
