/*
 * Copies a file, a directory tree or a supplied input stream to a destination on a background
 * thread, while a progress dialog shows bytes copied against the total. onPreExecute sizes the
 * source on the UI thread and shows the dialog. doInBackground copies and publishes progress after
 * each chunk, onProgressUpdate redraws the dialog from the shared byte counters, and onPostExecute
 * dismisses it and reports success. The setters must be called before execute.
 */
package com.ln.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Formatter;

import com.ln.dialog.ProgressDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopyTask extends AsyncTask<Void, Integer, Boolean> {
    private Context context;
    private ProgressDialog notifier;
    private InputStream inputStream;
    private File outputFile;
    private File sourceFile;
    /**
     * These counters are shared between the UI-thread callbacks and the background copy.
     * computeTotalSize resets both at the start.
     */
    private long totalSize = 0,
            bytesCopied = 0;
    private OnCopyFinishedListener completionListener = null;
    private String title = null;

    public FileCopyTask(Context context) {
        this.context = context;
        this.notifier = new ProgressDialog(context) ;
    }

    private void copyFile(File source, File destination) throws IOException, InterruptedException {
        InputStream in;

        // A supplied stream takes precedence over the source file. It is closed together with the
        // output in the finally block, so it cannot be reused after the copy.
        if (inputStream != null)
            in = inputStream;
        else
            in = new FileInputStream(source);

        OutputStream out = new FileOutputStream(destination);
        byte[] buffer = new byte[4096];
        int length = 0;

        try {
            // read returns -1 at the end of the stream, which ends the loop. Each chunk of up to
            // 4096 bytes adds to bytesCopied and triggers a dialog update.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
                bytesCopied += length;
                publishProgress();
            }

            out.flush();
        } finally {
            out.close();
            in.close();
        }

        publishProgress();
    }

    private void copyRecursive(File source, File destination) throws IOException, InterruptedException {
        // When there is no source file but a stream was supplied, only the stream is copied to the
        // destination.
        if ((source == null && inputStream != null) || source.isFile()) {
            copyFile(source, destination);
        } else if (source.isDirectory()) {
            if (!destination.isDirectory())
                destination.mkdirs();

            // Each child path joins the parent path and the child name with a slash, so the source
            // tree is mirrored under the destination.
            for(File child : source.listFiles()) {
                if (child.isDirectory())
                    copyRecursive(child, new File(destination.getPath() + "/" + child.getName()));
                else if (child.isFile())
                    copyFile(child, new File(destination.getPath() + "/" + child.getName()));
            }
        } else {
            // A missing source fails the copy instead of ending it with nothing copied.
            throw new FileNotFoundException(source.getPath());
        }
    }

    private void computeTotalSize(File source, boolean resetTotal) throws FileNotFoundException {
        // Only the top call resets the counters; recursive calls pass false so that child sizes
        // accumulate. A directory with 1000-byte and 3000-byte files and a subdirectory holding a
        // 500-byte file totals 4500.
        if (resetTotal) {
            totalSize = 0;
            bytesCopied = 0;
        }

        if (source == null && inputStream != null) {
            // For a stream, available() gives the number of bytes readable without blocking, and
            // that count is used as the total.
            try { totalSize = inputStream.available(); }
            catch(IOException ex) { ex.printStackTrace(); }
        }
        else if (!source.exists()) throw new FileNotFoundException();
        else if (source.isDirectory()) {
            for (File child : source.listFiles()) {
                if (child.isDirectory())
                    computeTotalSize(child, false);
                else if (child.isFile())
                    totalSize += child.length();
            }
        } else if (source.isFile()) {
            totalSize = source.length();
        }
    }

    @Override
    protected Boolean doInBackground(Void... unused) {
        try {
            copyRecursive(sourceFile, outputFile);
            return true;
        } catch (IOException ex) { ex.printStackTrace(); }
        catch (InterruptedException ex) { ex.printStackTrace(); }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        notifier.dismiss();

        if (completionListener != null)
            completionListener.onCopyFinished(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        notifier.setMessage(title != null ? title : StringUtils.getLocalizedString(context, "copying_files"));

        try {
            // A missing source is only logged here, so the dialog still shows with the counters as
            // reset. The copy then throws in doInBackground and returns false.
            computeTotalSize(sourceFile, true);
            notifier.setProgress(bytesCopied, totalSize);
            notifier.setCounterText(Formatter.formatFileSize(context, bytesCopied) + "/" + Formatter.formatFileSize(context, totalSize));
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
        notifier.show();
    }

    @Override
    protected void onProgressUpdate(Integer ... values) {
        super.onProgressUpdate(values);
        notifier.setProgress(bytesCopied, totalSize);
        notifier.setCounterText(Formatter.formatFileSize(context, bytesCopied) + "/" + Formatter.formatFileSize(context, totalSize));
    }

    public void setOutputFile(File file) { outputFile = file; }

    public void setSourceFile(File file) { sourceFile = file; }

    public void setInputStream(InputStream inputStream) { this.inputStream = inputStream; }

    public void setTitle(String value) { title = value; }

    public interface OnCopyFinishedListener {
        void onCopyFinished(boolean result);
    }
}
