/*
 * Copies camera preview frames into pooled buffers and delivers each copy to a callback on the
 * given Handler's thread. addBuffer fills the pool, setCallback picks the receiver, and
 * onPreviewFrame takes one pooled buffer per frame, all under the instance lock. Buffers taken
 * from the pool are not put back here, so delivery continues only while callers keep adding
 * buffers.
 */
package eyesight.android.sdk;

import android.hardware.Camera;
import android.os.Handler;

import eyesight.service.common.EyeLogger;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BufferedFrameDispatcher implements Camera.PreviewCallback {
	private static final String TAG = "BufferedFrameDispatcher";

	private Camera.PreviewCallback _callback;
	private final Handler _handler;
	private final BlockingQueue<ByteBuffer> _callbackBufferPool = new LinkedBlockingQueue<ByteBuffer>();

	public BufferedFrameDispatcher(Handler handler) {
		_handler = handler;
	}

	@Override
	public void onPreviewFrame(byte[] buf, final Camera camera) {
		// The frame goes to the callback set when it arrived, even if setCallback changes it
		// before the handler runs.
		final Camera.PreviewCallback callback;
		synchronized (this) {
			callback = _callback;
			if (callback == null) {
				EyeLogger.Logd(TAG, "callback==null. skipping");
				return;
			}
		}
		final ByteBuffer callbackBuffer;
		try {
			synchronized (this)
			{
				// The peek and take happen under the same lock as addBuffer, so take never waits;
				// an empty pool drops the frame and returns instead of holding up the camera
				// thread.
				if(_callbackBufferPool.peek() == null)
				{
					EyeLogger.Logd(TAG, "will now block until buffer is available");
					return;
				}
				callbackBuffer = _callbackBufferPool.take();
			}
		} catch (InterruptedException e) {
			EyeLogger.Log(TAG, "interrupted while waiting for frame buffer. Skipping frame");
			return;
		}
		// The pooled array must be at least buf.length bytes, or arraycopy throws.
		System.arraycopy(buf, 0, callbackBuffer.array(), 0, buf.length);

		_handler.post(new Runnable() {
			public void run() {
				callback.onPreviewFrame(callbackBuffer.array(), camera);
			}
		});
	}

	public void setCallback(Camera.PreviewCallback cb) {
		synchronized (this) {
			_callback = cb;
		}
	}

	public void addBuffer(byte[] b) {
		try {
			synchronized (this)
			{
				_callbackBufferPool.put(ByteBuffer.wrap(b));
			}
		} catch (InterruptedException e) {
			EyeLogger.Log(TAG, "wtf?! InterruptedException on queue.put()");
		}
	}

}
