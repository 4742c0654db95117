/*
 * Supplies a process-wide HTTP connector chosen by Android API level and defines the connect
 * contract, with header copying from a Url onto a subclass-specific request type routed through
 * the abstract three-argument addHeader.
 */
package com.zenratec.util.connection;

import android.os.Build;

import com.zenratec.util.Cancelable;
import com.zenratec.util.handler.ResponseHandler;
import com.zenratec.util.handler.UploadHandler;

import java.util.Map;

public abstract class Connector<Request> {
	public  static final int BUFFER_SIZE = 8192;
	public  static final int CONNECTION_TIMEOUT = 10000;
	public  static final int READ_TIMEOUT = 10000;
	public static final int SOCKET_TIMEOUT = 10000;
	public static final String GZIP = "gzip";
	
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static Connector<?> INSTANCE = null;
	
	
	public enum HeaderValues {
		acceptEncoding("Accept-Encoding");
		
		private final String header;
		
		private HeaderValues(String header) {
			this.header = header;
		}
		
		/**
		 * Yields the HTTP header name, not the constant name.
		 */
		public String toString() {
			return this.header;
		}
	}
	
	public static Connector<?> getInstance() {
		if(INSTANCE == null) {
			// On Froyo or older, INSTANCE stays null, so every call throws.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				throw new java.lang.IllegalAccessError("No HTTP CONNECTOR AVAILABLE FOR YOUR ANDROID DEVICE");
			}
			else {
				INSTANCE = new ConnectorAfterFroyo();
			}
		}
		return INSTANCE;
	}

	public abstract ConnectionResponse connect(Url url,ResponseHandler<?> responseHandler,UploadHandler uploadHandler, int timeoutConnexion, int timeoutRead, int attempt, Cancelable cancelable);
	
	/**
	 * Each header of url goes through the entry overload, which splits key and value for the
	 * subclass.
	 */
	public void addHeaders(Url url,Request request){
		for (Map.Entry<String, Object> entry : url.getHeaders().entrySet()) {
			addHeader(entry,request);
		}
	}
	
	public void addHeader(Map.Entry<String, Object> header,Request request){
		addHeader(header.getKey(),header.getValue(),request);
	}
	
	public abstract void addHeader(String key,Object value,Request request);
	
	
}
