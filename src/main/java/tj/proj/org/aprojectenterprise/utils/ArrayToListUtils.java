/*
 * Copies an array's elements, in order, into a new mutable ArrayList, and returns an empty list
 * when the array is null or has no elements.
 */
package tj.proj.org.aprojectenterprise.utils;

import java.util.ArrayList;
import java.util.List;

public class ArrayToListUtils {

    public static <T> List<T> arrayToList(T[] array){
        List<T> list = new ArrayList<>();
        if (array==null || array.length ==0){
            return  list;
        }
        for (T arr:array ) {
            list.add(arr);
        }
        return  list;
    }
}
