/*
 * Writes a compressed bitmap into the Const.CACHE directory under a given name when run as a
 * Runnable. The constructor only stores the bitmap and name; run() does all disk work. On first
 * use it creates the directory and an empty .nomedia marker. An existing file with the same name
 * is left as is, and a file whose write fails is removed.
 */
package com.lanrivo.sdos.common.utils;

import android.graphics.Bitmap;

import com.lanrivo.sdos.common.server.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class WriteImgs implements Runnable{
    private Bitmap mBitmap;
    private String filename;

    public WriteImgs(Bitmap bitmap, String filename){
            this.mBitmap = bitmap;
            this.filename = filename;
        }
        @Override
        public void run() {
            try {
                File sd =new File(Const.CACHE) ;
                // The name is concatenated to Const.CACHE with no separator added.
                File f = new File(Const.CACHE+ this.filename);
                // The marker is only written when the directory was missing, so an existing
                // directory is never checked for it.
                if (!sd.exists()) {
                    sd.mkdirs();
                    // empty .nomedia file keeps the cache out of media scans
                    FileOutputStream outStream = new FileOutputStream(new File(Const.CACHE+".nomedia"));
                    outStream.close();
                }
                // A file that already exists is treated as cached and is not rewritten.
                if (!f.exists()) {
                    f.createNewFile();
                    FileOutputStream outStream = null;
                    // Set only after close succeeds, so the finally block also catches runtime
                    // exceptions from compression.
                    boolean written = false;
                    try {
                        outStream = new FileOutputStream(f);
                        byte[] bytes = BitMapUtil.compressImageByte(mBitmap);
                        outStream.write(bytes);
                        outStream.flush();
                        outStream.close();
                        written = true;
                    } finally {
                        if (!written) {
                            if (outStream != null) {
                                try {
                                    outStream.close();
                                } catch (IOException ignored) {
                                }
                            }
                            // Deleting the empty or partial file lets a later run with the same
                            // name write it again instead of skipping it.
                            f.delete();
                        }
                    }
                }
            } catch (IOException e) {
                // Failures are only printed; the caller is not told.
                e.printStackTrace();
            }
        }


}
