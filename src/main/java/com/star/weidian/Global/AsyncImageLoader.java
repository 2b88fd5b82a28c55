/*
 * Produces picture Drawables from a local .jpg or, when that file is absent, from a socket server.
 * It sends the server a one-line command and saves the reply bytes as the file. loadDrawable puts
 * a soft-reference cache keyed by picture name and a thread pool in front of this. A live cache
 * hit is returned at once. Otherwise it returns null, downloads on a pool thread, and later
 * delivers the result through ImageCallback. The Handler is created in loadDrawable, so the
 * callback runs on the calling thread's Looper, which that thread must have.
 */
package com.star.weidian.Global;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.ref.SoftReference;
import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步读取图片，本地没有时从服务器下载
 */
public class AsyncImageLoader {

    // 由SoftReference 软引用组成的图片缓存
    private HashMap<String, SoftReference<Drawable>> ImageMap = new HashMap<String, SoftReference<Drawable>>();

    // 线程池的实现
    private BlockingQueue queue = new LinkedBlockingQueue();
    /**
     * Core 5, maximum 100, 180 s keep-alive. With an unbounded LinkedBlockingQueue, extra tasks
     * queue instead of adding threads, so at most 5 threads run.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 100, 180,
            TimeUnit.SECONDS, queue);

    private static final String TAG = "AsyncImageLoader";

    // 加载图片：本地存在则直接读取，否则从服务器下载
    public static Drawable loadImageByPictureName(String FilePath,
                                                  String PictureName, String command) {
        Drawable drawable = null;
        FileOutputStream fos = null;
        InputStream in = null;
        // The directory tree is created first so that the .nomedia file and the downloaded picture
        // have somewhere to go.
        File picDir = new File(FilePath);
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        // ".nomedia"文件使系统不扫描该文件夹中的媒体文件
        File noMedia = new File(FilePath, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // No separator is inserted, so FilePath must end with one. For example, LocalWaresPicture
        // + "123" gives ".../WaresPicture/123.jpg".
        File picFile = new File(FilePath + PictureName + ".jpg");
        // An existing regular file counts as cached, and the network is not touched.
        if (picFile.exists() && !picFile.isDirectory()) {// 先判断图片是否已经存在
            drawable = Drawable.createFromPath(picFile.toString());
        } else {
            try {
                // One connection per picture: the server receives the command as a single UTF-8
                // line and replies with the image bytes.
                Socket client = new Socket(AppConfig.ServerIP,
                        AppConfig.ServerPort);
                // 发送字符串
                PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(
                        client.getOutputStream(), "UTF-8"));
                // 使用PrintWriter来包装一下以方便发送字符串 用OutputStreamWriter编码的目的是为了编码UTF-8
                printWriter.println(command);
                // The flush pushes the command out before any reply is read.
                printWriter.flush();

                try {
                    // If external storage is mounted, the bytes are saved to disk and then decoded
                    // from the file. Otherwise they are decoded straight from the socket and
                    // nothing is cached on disk.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        in = client.getInputStream();
                        fos = new FileOutputStream(FilePath + PictureName + ".jpg");
                        int len = 0;
                        byte[] buf = new byte[1024];
                        // Copies in 1024-byte chunks until read returns -1, that is, until the
                        // server closes its side.
                        while ((len = in.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            fos.flush();
                        }
                        // picFile names the same path fos just wrote, so this decodes the freshly
                        // saved bytes.
                        drawable = Drawable.createFromPath(picFile.toString());
                    } else {
                        drawable = Drawable.createFromStream(client.getInputStream(),
                                picFile.toString());
                    }
                } catch (IOException e) {
                    System.out.println("出入流异常1");
                    // Deleting the partly written file keeps a truncated download from being
                    // treated as cached on the next call.
                    picFile.delete();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    picFile.delete();
                    return null;
                } finally {
                    // Runs after both success and the early returns, closing the streams and then
                    // the socket. An IOException from a close here is caught by the outer handler.
                    if (fos != null) {
                        fos.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    printWriter.close();
                    client.close();
                }
            } catch (EOFException e) {
                // Connection or close failures are only printed, and drawable keeps whatever value
                // it had, null if nothing was decoded.
                System.out.println("服务器中断");
            } catch (IOException e) {
                System.out.println("出入流异常2");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    public Drawable loadDrawable(final String FilePath,
                                 final String PictureName, final String command,
                                 final ImageCallback iCallback) {
        // Locked because pool threads write ImageMap concurrently with these lookups.
        synchronized (ImageMap) {
            // A hit counts only while the soft reference still holds the Drawable. Cleared entries
            // fall through to a new load.
            if (ImageMap.containsKey(PictureName)) {
                SoftReference<Drawable> softReference = ImageMap.get(PictureName);
                Drawable drawable = softReference.get();
                if (drawable != null) {
                    return drawable;
                }
            }
        }
        // A Handler made with no Looper argument binds to the current thread, which is how the
        // callback gets back to the caller's thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                iCallback.imageCallback((Drawable) message.obj, PictureName);
            }
        };
        // Two calls for the same uncached name before the first finishes each queue their own
        // download.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Drawable drawable;
                drawable = loadImageByPictureName(FilePath, PictureName, command);
                synchronized (ImageMap) {
                    // A null result is stored too. Its reference's get() returns null, so the next
                    // request loads again.
                    ImageMap.put(PictureName, new SoftReference<Drawable>(drawable));
                }
                // The what code 0 is not examined by handleMessage. Only obj, the Drawable, is
                // used.
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        });
        // 缓存中没有图片时返回null，图片加载完成后通过回调返回
        return null;
    }

    // 回调图片的实例
    public interface ImageCallback {
        /**
         * imageDrawable is null when neither the local file nor the server produced an image.
         */
        void imageCallback(Drawable imageDrawable, String PictureName);
    }
}
