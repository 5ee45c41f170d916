package com.fenrovio.jimsdk.utils;

import java.lang.reflect.Array;

/**
 * 用于各种数组操作
 */
public class ArrayUtil {

    /**
     * 通用将两个字节数组合并在一起
     *
     * @param array1 数组1
     * @param index  指定的数组的索引位置,可以等于数组长度，以便合并数组，但索引位置要在{@code 0}和数组长度之间，包括{@code 0}和长度,否则报错.
     * @param array2 数组2
     * @return 返回合并数组后的新数据
     */
    public static byte[] insertBytes(byte[] array1, int index, byte[] array2) {
        // A null result (both inputs null) casts to null without error.
        return (byte[]) insertArray(array1, index, array2, byte.class);
    }

    /**
     * 获取数组长度，如果数组为{@code null}，则返回{@code 0}
     *
     * @param array 对象数组
     * @return 数组长度
     */
    public static int getArrayLength(final Object array) {
        // Null counts as length 0, so callers treat null and empty arrays alike.
        if (array == null) {
            return 0;
        }
        return Array.getLength(array);
    }

    /**
     * 通用将两个数组合并在一起
     *
     * @param array1            数组1
     * @param index             指定的数组1的索引位置,可以等于数组长度，以便合并数组，但索引位置要在{@code 0}和数组长度之间，包括{@code 0}和长度，否则报错.
     * @param array2            数组2
     * @param arrayComponentClass 数组元素的类型
     * @return 合并后的新的数组
     */
    public static Object insertArray(final Object array1, final int index, final Object array2, final Class arrayComponentClass) {

        // 如果两个数组都为null，则直接返回一个null
        if (array1 == null && array2 == null) {
            return null;
        }
        final int length1 = getArrayLength(array1);
        final int length2 = getArrayLength(array2);

        // 如果array1长度为0，则以为着要合并的索引它必须为零
        if (length1 == 0) {
            // An empty or null array1 only accepts index 0; the result is a copy of array2, or
            // null when array2 is null.
            if (index != 0) {
                throw new IndexOutOfBoundsException("Index: " + index + ", array1 Length: 0");
            }//数组2转newArray
            return copyArray(array2);
        }

        // 如果array2长度为0，则直接拷贝array1到newArray
        if (length2 == 0) {
            // With nothing to insert, index is not range-checked and any value returns a copy of
            // array1.
            return copyArray(array1);
        }

        // index runs from 0 to length1 inclusive; inserting {9} into {1,2,3} at 1 gives {1,9,2,3},
        // and at 3 gives {1,2,3,9}.
        if (index > length1 || index < 0) {
            throw new IndexOutOfBoundsException("Index: " + index + ", array1 Length: " + length1);
        }

        //创建新合并后的数组
        final Object result = Array.newInstance(array1.getClass().getComponentType(), length1 + length2);
        // The result takes array1's component type, so array2 elements must be storable in it or
        // arraycopy throws ArrayStoreException.
        if (index == length1) {//在数组1末尾接着合并数组2
            //拷贝数组1到合并后的数组
            System.arraycopy(array1, 0, result, 0, length1);
            //拷贝数组2到合并后数组1的末尾开始
            System.arraycopy(array2, 0, result, length1, length2);
            //返回合并后的结果
            return result;
        } else if (index == 0) {//数据组1开头合并数组2
            // Prepend: array2 fills slots 0..length2-1 and array1 is shifted right by length2.
            System.arraycopy(array2, 0, result, 0, length2);
            System.arraycopy(array1, 0, result, length2, length1);
            return result;
        } else {//在数要组1中间插入
            //拷贝数组
            System.arraycopy(array1, 0, result, 0, index);
            //数组1中间开始按照数组2
            System.arraycopy(array2, 0, result, index, length2);
            //拷贝最后数组
            System.arraycopy(array1, index, result, length2 + index, length1 - index);
        }
        return result;
    }


    /**
     * 克隆一个数组
     *
     * @param array 数组
     * @return 新的数组
     */
    public static Object copyArray(final Object array) {
        // Null in gives null out; any other array gets a full-length copy.
        if (array == null) {
            return null;
        }
        return copyArrayRange(array, 0, getArrayLength(array));
    }

    /**
     * <p>
     * 根据给定的范围，克隆数组.
     * </p>
     * <p>
     * 元素类型取决于原始元素类型, 结束位置超过原数组长度时按原数组长度截取.
     * </p>
     *
     * @param array            数组
     * @param newArrayOffset 开始
     * @param newArrayLength 结束(不包含)
     * @return 一个新的数组
     */
    public static Object copyArrayRange(final Object array, int newArrayOffset, int newArrayLength) {

        if (array == null) {
            return null;
        }
        // Out-of-range bounds are clamped rather than thrown: for length 5, offset 2 and end 10,
        // the end becomes 5, giving 3 elements (indexes 2 to 4).
        if (newArrayOffset < 0) {
            newArrayOffset = 0;
        }
        //获取数组长度
        final int length = getArrayLength(array);
        if (newArrayLength > length) {
            newArrayLength = length;
        }
        final int newSize = newArrayLength - newArrayOffset;
        final Class<?> type = array.getClass().getComponentType();
        // An offset at or past the end gives an empty array of the same component type, never
        // null.
        if (newSize <= 0) {
            // 如果数组为0，则返回空数组
            return Array.newInstance(type, 0);
        }

        Object copyArray = Array.newInstance(type, newSize);
        //拷贝数组
        System.arraycopy(array, newArrayOffset, copyArray, 0, newSize);
        return copyArray;
    }

    /**
     * <p>
     * 根据给定的范围，复制一个字节数组
     * </p>
     *
     * @param  bytes          源数组
     * @param  newArrayOffset 要复制的范围的起始索引，包含
     * @param  newArrayLength 要复制的范围的结束索引(不包含)
     *
     * @return 如果字节为 {@code null},则为{@code null}
     */
    public static byte[] copyBytesRange(final byte[] bytes, final int newArrayOffset, final int newArrayLength) {
        // The second argument is the exclusive end index, not a count.
        return (byte[]) copyArrayRange(bytes, newArrayOffset, newArrayLength);
    }

}
