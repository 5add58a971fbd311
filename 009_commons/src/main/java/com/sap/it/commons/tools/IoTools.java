package com.sap.it.commons.tools;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoTools {

  private IoTools() {
  }

  /**
   * Closes the resource, if any, ignoring an IOException on close.
   */
  public static void closeConsumeException(Closeable closeable) {
    if (closeable != null) {
      // Only IOException is swallowed; a RuntimeException from close still propagates.
      try {
        closeable.close();
      } catch (IOException e) {
        // consumed
      }
    }
  }

  /**
   * Copies the input to the output; neither stream is closed.
   *
   * @return the number of bytes copied
   */
  public static long copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    long count = 0;
    int n;
    while ((n = in.read(buffer)) != -1) {
      out.write(buffer, 0, n);
      // The count is a long, so copies over 2 GB do not overflow the int sizes that read returns.
      count += n;
    }
    return count;
  }
}
