package com.selsatia.client.integrationlayer.download;

import com.selsatia.client.integrationlayer.api.DrmKeyRequestData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the download engine of the maker's integration layer; it is not the maker's code.
 * It fetches the stream URL's bytes for real with HttpURLConnection into the target file on a
 * background thread, reports progress, and can pause, resume (a Range request from the bytes
 * already stored) and delete. The DRM data is only kept and reported by toString; no licence is
 * acquired and nothing is decrypted.
 */
public class ContentDownloader {

  /** Called on the download thread. */
  public interface Listener {
    /** The server answered and bytes start to arrive. */
    void onStarted();

    /** Share of the file stored, 0 to 1; reported each time it passes a whole percent. */
    void onProgress(float progress);

    void onCompleted();

    void onFailed(Exception e);
  }

  private String url;
  private File targetFile;
  private DrmKeyRequestData drmKeyRequestData;
  private Listener listener;
  // The thread that currently transfers, null while paused; a thread that is no longer this one
  // stops after its current chunk.
  private Thread worker;
  private Thread last;

  /** Starts the transfer; bytes already in targetFile are kept and the rest is requested. */
  public synchronized void start(
      String url, File targetFile, DrmKeyRequestData drmKeyRequestData, Listener listener) {
    this.url = url;
    this.targetFile = targetFile;
    this.drmKeyRequestData = drmKeyRequestData;
    this.listener = listener;
    resume();
  }

  public synchronized void pause() {
    worker = null;
  }

  public synchronized void resume() {
    if (worker != null) {
      return;
    }
    // The new thread waits for the one paused before it, so only one thread writes the file.
    final Thread previous = last;
    worker = new Thread(() -> {
      join(previous);
      transfer();
    }, "ContentDownloader");
    last = worker;
    worker.start();
  }

  /** Stops the transfer and deletes the file, once the running thread (if any) has stopped. */
  public synchronized void delete() {
    worker = null;
    final Thread previous = last;
    if (previous == null || !previous.isAlive()) {
      targetFile.delete();
    } else {
      new Thread(() -> {
        join(previous);
        targetFile.delete();
      }, "ContentDownloader-delete").start();
    }
  }

  private synchronized boolean isCurrent() {
    return worker == Thread.currentThread();
  }

  /** Ends the current run; false when it had been paused or deleted meanwhile. */
  private synchronized boolean finish() {
    if (worker != Thread.currentThread()) {
      return false;
    }
    worker = null;
    return true;
  }

  private void transfer() {
    HttpURLConnection connection = null;
    try {
      long done = targetFile.exists() ? targetFile.length() : 0;
      targetFile.getParentFile().mkdirs();
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      if (done > 0) {
        connection.setRequestProperty("Range", "bytes=" + done + "-");
      }
      int code = connection.getResponseCode();
      if (code == 416 && done > 0) {
        // Nothing left to fetch: the file is already whole.
        if (finish()) {
          listener.onCompleted();
        }
        return;
      }
      if (code >= 400) {
        throw new IOException("HTTP " + code + " for " + url);
      }
      boolean append = code == HttpURLConnection.HTTP_PARTIAL;
      if (!append) {
        done = 0;
      }
      long length = connection.getContentLengthLong();
      long total = length < 0 ? -1 : done + length;
      if (!isCurrent()) {
        return;
      }
      listener.onStarted();
      try (InputStream in = connection.getInputStream();
           OutputStream out = new FileOutputStream(targetFile, append)) {
        byte[] buffer = new byte[8192];
        int lastPercent = -1;
        int read;
        // A chunk read after a pause is dropped; the next run asks for it again.
        while ((read = in.read(buffer)) != -1 && isCurrent()) {
          out.write(buffer, 0, read);
          done += read;
          if (total > 0 && (int) (done * 100 / total) != lastPercent) {
            lastPercent = (int) (done * 100 / total);
            listener.onProgress(done / (float) total);
          }
        }
      }
      if (finish()) {
        listener.onCompleted();
      }
    } catch (IOException e) {
      if (finish()) {
        listener.onFailed(e);
      }
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  private static void join(Thread thread) {
    if (thread == null) {
      return;
    }
    try {
      thread.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public String toString() {
    return "ContentDownloader{url=" + url + ", targetFile=" + targetFile
        + ", drmKeyRequestData=" + drmKeyRequestData + "}";
  }
}
