/*
 * Deep-copies objects by writing them to an in-memory object stream and reading them back, so the
 * value and everything it references must be Serializable. The list overload swallows stream and
 * class errors and returns an empty list; the generic overload passes those exceptions to the
 * caller.
 */
package com.brilavia.wallet.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CloneClassUtils {

    /**
     * 深拷贝 自定义属性
     */
    public static <T> List<T> deepCopy(List<T> list) {
        long start = System.currentTimeMillis();
        List<T> dest = new ArrayList<>();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(list);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            dest = (List<T>) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * 深拷贝
     */
    public static <T> T deepCopy(T list) throws IOException, ClassNotFoundException {
        //序列化
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(list);
        //反序列化
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return (T) ois.readObject();
    }

}
