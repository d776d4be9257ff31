/*
 * Copies .so files from a directory under the app's files dir into the private libs directory,
 * then loads a library named libName from there so the native test_so can be called. loadSoFile
 * has to run before loadLiabry, and loadLiabry before testData.
 */
package io.renvovex.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class TestDllLoad {
    private String libName = "libTestDllSo.so";

    Context context;

    private TestDllLoad() {
    }

    public TestDllLoad(Context context) {
        this.context = context;
    }


    /**
     * The source path is the files dir plus "/lib" plus position; copying happens only when
     * isLoadSoFile finds no entry named like libName.
     */
    public void loadSoFile(String position) {
        File load = context.getDir("libs", Context.MODE_PRIVATE);
        if (!isLoadSoFile(load))
            copy(context.getFilesDir() + "/lib" + position, load.getAbsolutePath());
    }

    /**
     * Returns true as soon as an entry name contains libName; otherwise it tries to delete every
     * entry so the copy starts empty. A null listing returns false with nothing deleted.
     */
    private boolean isLoadSoFile(File file) {
        File[] files = file.listFiles();
        if (files == null) return false;
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().contains(libName)) return true;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].exists()) {
                files[i].delete();
            }
        }
        return false;
    }

    /**
     * Treats each entry in libs as a directory and loads libName from inside it; System.load
     * requires an absolute path.
     */
    public void loadLiabry() {
        File load = context.getDir("libs", Context.MODE_PRIVATE);
        File[] files = load.listFiles();
        for (int i = 0; i < files.length; i++) {
            System.load(files[i].getAbsolutePath() + "/" + libName);
        }
    }

    //通过递归 把 fromFile 下的 .so 文件拷贝到 toFile
    private int copy(String fromFile, String toFile) {
        // Returns -1 only when the source is missing; individual copy failures still end in 0.
        File root = new File(fromFile);
        //如果不存在, 就return
        if (!root.exists()) {
            return -1;
        }
        //获取当前目录下所有的文件
        File[] currentFiles = root.listFiles();


        File targetDir = new File(toFile);
        //创建目录
        if (!targetDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            targetDir.mkdirs();
        }
        //遍历要复制该目录下的全部文件
        for (int i = 0; i < currentFiles.length; i++) {
            if (currentFiles[i].isDirectory())//如果当前项为子目录 进行递归
            {
                copy(currentFiles[i].getPath() + "/", toFile + "/" + currentFiles[i].getName() + "/");

            } else//如果当前项为文件则进行文件拷贝
            {
                // Any name containing .so passes, not only names ending in it.
                if (!currentFiles[i].getName().contains(".so"))
                    continue;
                copySdcardFile(currentFiles[i].getPath(), new File(toFile, currentFiles[i].getName()).getPath());
            }
        }
        return 0;
    }

    //文件拷贝
    private int copySdcardFile(String fromFile, String toFile) {
        // Buffers the whole file in memory before one write; returns -1 on any exception, and the
        // finally block closes both streams again, which closeQuietly tolerates.
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 每次缓存数组的长度
            byte bt[] = new byte[1024];
            int c;
            while ((c = in.read(bt)) != -1) {
                baos.write(bt, 0, c);
            }
            out.write(baos.toByteArray());
            //关闭输入输出流
            baos.close();
            out.close();
            in.close();
            return 0;
        } catch (Exception ex) {
            return -1;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    public int testData(int a, int b) {
        return test_so(a, b);
    }

    /**
     * Resolved in the native library loaded by loadLiabry; calling it before that load throws
     * UnsatisfiedLinkError.
     */
    public native int test_so(int a, int b);

}
