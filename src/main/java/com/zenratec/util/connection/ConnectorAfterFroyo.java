/*
 * Performs one HTTP request over HttpURLConnection and reports the outcome in a ConnectionResponse
 * instead of throwing. connect adjusts the URL's cache-control headers, opens the connection with
 * the given timeouts, and sends a body from either the upload handler or the form-encoded POST
 * parameters. It then records the status and headers and passes the body to the caller's handler
 * on 200, or reads it into the error message otherwise. On SDKs up to KITKAT_WATCH, handshake and
 * socket timeout failures lead to a delayed recursive retry. The finally block notifies the upload
 * handler and releases the stream and connection.
 */
package com.zenratec.util.connection;

import android.os.Build;

import com.zenratec.util.Cancelable;
import com.zenratec.util.IOUtilities;
import com.zenratec.util.Log;
import com.zenratec.util.handler.ResponseHandler;
import com.zenratec.util.handler.ResponseHandlerString;
import com.zenratec.util.handler.UploadHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;

import javax.net.ssl.SSLHandshakeException;

/**
 * {@link Connector} based on {@link HttpURLConnection}.
 */
public class ConnectorAfterFroyo extends Connector<HttpURLConnection> {

   private final static String TAG = ConnectorAfterFroyo.class.getSimpleName();
   /**
    * Retry cap compared against attempt: a call with attempt 3 still retries, one with attempt 4
    * does not.
    */
   private final static int MAX_EXCEPTION = 4;

   public ConnectorAfterFroyo () {
      // A system property is process-wide, so this turns off keep-alive for every
      // HttpURLConnection in the app, not only this connector's.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
         System.setProperty("http.keepAlive", "false");
      }
   }

   @Override public ConnectionResponse connect (final Url url, final ResponseHandler<?> responseHandler,
      final UploadHandler uploadHandler, final int timeoutConnexion, final int timeoutRead, final int attempt,
      final Cancelable cancelable) {
      // The substitute lets later isCancelled and handler calls skip null checks; the retry passes
      // it on so nested attempts share it.
      final Cancelable usedCancelable = (cancelable == null) ? new FakeCancelable() : cancelable;

      url.generateHeaderCacheControl();
      // Status 0 survives only when an exception occurs before getResponseCode, so 0 means no
      // response was obtained.
      final ConnectionResponse connectionResponse = new ConnectionResponse(0);

      url.removeHeaderCacheControl("noCache");

      HttpURLConnection httpURLConnection = null;
      BufferedInputStream inputStream = null;
      // Set before the recursive retry so this frame's finally does not notify the upload handler
      // a second time.
      boolean retried = false;

      try {
         final URL urlConnection = new URL(url.toString());

         httpURLConnection = (HttpURLConnection)urlConnection.openConnection();
         httpURLConnection.setConnectTimeout(timeoutConnexion);
         httpURLConnection.setReadTimeout(timeoutRead);

         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            httpURLConnection.setRequestProperty("Connection", "close");
         }

         addHeaders(url, httpURLConnection);

         // When both are present, the upload handler wins and the POST parameters are not written.
         if (url.hasPostParameters() || (uploadHandler != null)) {
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            // Chunk length 0 selects the platform default, so the body is streamed without being
            // buffered in full first.
            httpURLConnection.setChunkedStreamingMode(0);

            OutputStream out = null;
            BufferedOutputStream bufferedOutputStream = null;

            if (uploadHandler != null) {
               try {
                  out = httpURLConnection.getOutputStream();
                  bufferedOutputStream = new BufferedOutputStream(out, 32 * 1024);
                  uploadHandler.handle(bufferedOutputStream, usedCancelable);
               } finally {
                  // The buffered stream is closed first so up to 32 KB of pending bytes are
                  // flushed into out before out closes.
                  IOUtilities.closeStream(bufferedOutputStream);
                  IOUtilities.closeStream(out);
               }
            } else {
               addPostParameters(url, httpURLConnection);
            }
         }

         // This call sends the request and waits for the reply, so a SocketTimeoutException can
         // surface here and reach the retry branch.
         connectionResponse.setHttpStatus(httpURLConnection.getResponseCode());

         final Iterator<String> iterator = httpURLConnection.getHeaderFields().keySet().iterator();

         while (iterator.hasNext()) {
            final String key = iterator.next();

            connectionResponse.putHeader(key, httpURLConnection.getHeaderField(key));
         }

         boolean failed = false;

         // Cancellation is checked only after the response arrives; a cancelled request gets
         // status -1 in place of the real one and its body is never read.
         if (!usedCancelable.isCancelled()) {
            Log.d(TAG, "status ", connectionResponse.getHttpStatus(), " url ", url.toString());
            // Only 200 counts as success; any other code, including 204, takes the error-stream
            // path and its body becomes the error message.
            if (connectionResponse.getHttpStatus() == HttpURLConnection.HTTP_OK) {
               // With no response handler a 200 body is left unread and inputStream stays null, so
               // nothing is handled below.
               if (responseHandler != null) {
                  inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
               }
            } else {
               failed = true;
               inputStream = new BufferedInputStream(httpURLConnection.getErrorStream());
            }

            if (inputStream != null) {
               if (failed) {
                  final ResponseHandlerString errorHandler = new ResponseHandlerString();
                  errorHandler.handle(inputStream, usedCancelable);

                  connectionResponse.setErrorMsg(errorHandler.getResult());
               } else {
                  responseHandler.handle(inputStream, usedCancelable);
               }
            }
         } else {

            connectionResponse.setHttpStatus(-1);
            connectionResponse.setErrorMsg("AsyncTask has been canceled");
         }
      } catch (MalformedURLException exception) {
         connectionResponse.setErrorMsg(getFullStackTrace(exception));
         Log.e(TAG, exception, "problem to connect ");
      } catch (SSLHandshakeException | SocketTimeoutException exception) {
         // Retries sleep 500 ms between attempts and return the nested call's response as this
         // call's result.
         if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) && (attempt < MAX_EXCEPTION)) {

            Log.e(TAG, exception,
               "SSLHandshakeException or SocketIOException on Android 4 (bug samsung), try to reconnect again - try left: ",
               (MAX_EXCEPTION - attempt));
            try {
               Thread.sleep(500);
            } catch (InterruptedException e) {
               // Restores the interrupt flag for callers; the retry still proceeds.
               Thread.currentThread().interrupt();
            }
            retried = true;
            // The finally block still runs after this return, closing this attempt's connection
            // only after the nested attempt has finished.
            return connect(url, responseHandler, uploadHandler, timeoutConnexion, timeoutRead, attempt + 1,
               usedCancelable);
         } else {
            Log.e(TAG, exception, "problem to connect ");
            connectionResponse.setErrorMsg(getFullStackTrace(exception));
         }
      } catch (final IOException exception) {
         connectionResponse.setErrorMsg(getFullStackTrace(exception));
         Log.e(TAG, exception, "problem to connect ");
      } catch (final Exception exception) {
         connectionResponse.setErrorMsg(getFullStackTrace(exception));
         Log.e(TAG, exception, "problem to connect ");
      } finally {
         // This runs on every path except a retry, which reports its own status, so the upload
         // handler also sees the failure statuses 0 and -1.
         if ((uploadHandler != null) && !retried) {
            uploadHandler.doOnAnswerFeed(connectionResponse.getHttpStatus());
         }
         IOUtilities.closeStream(inputStream);

         if (httpURLConnection != null) {
            httpURLConnection.disconnect();
         }
      }

      return connectionResponse;
   }

   /**
    * Renders the throwable's full printStackTrace output, including its cause chain, into a
    * String.
    */
   private String getFullStackTrace (final Throwable t) {
      final Writer writer = new StringWriter();
      final PrintWriter printWriter = new PrintWriter(writer);

      t.printStackTrace(printWriter);

      return writer.toString();
   }

   public void addPostParameters (final Url url, final HttpURLConnection httpURLConnection)
      throws IOException {
      Log.d("ConnectorAfterFroy", "POST Parameters ", url.getPostParameters().toString());

      // Content-Length is the UTF-8 byte count, not the character count: a value containing "é"
      // adds two bytes for that one character.
      final byte[] array = url.getPostParametersAsString().getBytes("UTF-8");
      addHeader("Content-Type", "application/x-www-form-urlencoded", httpURLConnection);
      addHeader("Content-Length", array.length, httpURLConnection);
      addHeader("Charset", "UTF-8", httpURLConnection);
      addByteArrayToRequest(array, httpURLConnection);
   }

   private void addByteArrayToRequest (final byte[] dataByte, final HttpURLConnection httpURLConnection)
      throws IOException {
      // Writes the whole array, then flushes before closing so buffered bytes reach the
      // connection's stream.
      final BufferedOutputStream bos = new BufferedOutputStream(httpURLConnection.getOutputStream(), BUFFER_SIZE);
      // Write the data to the OutputStream
      bos.write(dataByte);
      // Flush and close the OutputStream
      IOUtilities.flushStream(bos);
      IOUtilities.closeStream(bos);
   }

   /**
    * setRequestProperty replaces any earlier value for the same key, and value must be non-null
    * because toString is called on it.
    */
   @Override public void addHeader (final String key, final Object value, final HttpURLConnection httpURLConnection) {
      httpURLConnection.setRequestProperty(key, value.toString());
   }
}
