/*
 * Defines a Binder interface for reading and replacing two pairs of acceleration arrays, one for
 * the mouse pointer and one for the slider. Stub is the service side: onTransact checks the
 * interface token, unpacks the arguments and dispatches to the implementation's methods. Proxy is
 * the client side: each method writes the token and arguments into a Parcel and calls transact
 * with the matching code. The setters are one-way calls with no reply. The getters wait for a
 * reply holding a presence flag followed by the EqualizerValues data.
 */
package eyesight.service.debug;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteDebugService extends IInterface {

	void setMouseAccCurve(float[] AccCurve, float[] AccSlope) throws RemoteException;
	
	void setSliderAccCurve(float[] AccCurve, float[] AccSlope) throws RemoteException;
	
	EqualizerValues getMouseAccCurve() throws RemoteException;
	
	EqualizerValues getSliderAccCurve() throws RemoteException;
	
	 abstract class  Stub extends Binder implements IRemoteDebugService {

		private static final String DESCRIPTOR = "eyesight.service.debug.IRemoteDebugService";
		
		/**
		 * Transaction codes count up from FIRST_CALL_TRANSACTION. Stub and Proxy must use the same
		 * code for each method, or calls reach the wrong handler.
		 */
		static final int TRANSACTION_setMouseAccCurve = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_setSliderAccCurve = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getMouseAccCurve = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getSliderAccCurve = IBinder.FIRST_CALL_TRANSACTION + 3;
		
		/**
		 * Registers this object under DESCRIPTOR so that queryLocalInterface can return it to
		 * callers in the same process.
		 */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Returns null for a null binder, and the local object itself when the binder lives in
		 * this process. Otherwise it returns a Proxy that marshals every call over the binder.
		 */
		public static IRemoteDebugService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IRemoteDebugService) {
				return (IRemoteDebugService) iin;
			}
			return new Proxy(obj);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
				// Answers the framework's query for the interface name.
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				// Setters write nothing to reply, which matches the one-way transact in Proxy that
				// passes no reply parcel. Each argument array is read in the order Proxy wrote it:
				// curve first, then slope.
				case TRANSACTION_setMouseAccCurve: {
					data.enforceInterface(DESCRIPTOR);
					float[] AccCurve;
					float[] AccSlope;
					AccCurve = data.createFloatArray();
					AccSlope = data.createFloatArray();
					setMouseAccCurve(AccCurve, AccSlope);
					return true;
				}
				case TRANSACTION_setSliderAccCurve: {
					data.enforceInterface(DESCRIPTOR);
					float[] AccCurve;
					float[] AccSlope;
					AccCurve = data.createFloatArray();
					AccSlope = data.createFloatArray();
					setSliderAccCurve(AccCurve, AccSlope);
					return true;
				}
				case TRANSACTION_getMouseAccCurve: {
					data.enforceInterface(DESCRIPTOR);
					EqualizerValues _result = this.getMouseAccCurve();
					// The reply carries a no-exception header, then either an int 1 followed by
					// the curve and slope arrays, or an int 0 when the implementation returned
					// null. Proxy reads the reply in that same order.
					reply.writeNoException();
					if ((_result != null)) {
						reply.writeInt(1);
						_result.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				case TRANSACTION_getSliderAccCurve: {
					data.enforceInterface(DESCRIPTOR);
					EqualizerValues _result = this.getSliderAccCurve();
					reply.writeNoException();
					if ((_result != null)) {
						reply.writeInt(1);
						_result.writeToParcel(reply, 1);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
			}
			// Any other code falls through to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements IRemoteDebugService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void setMouseAccCurve(float[] AccCurve, float[] AccSlope)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeFloatArray(AccCurve);
					_data.writeFloatArray(AccSlope);
					// FLAG_ONEWAY makes transact return without waiting for the service, so
					// exceptions thrown by the implementation never reach this caller.
					mRemote.transact(Stub.TRANSACTION_setMouseAccCurve, _data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void setSliderAccCurve(float[] AccCurve, float[] AccSlope)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeFloatArray(AccCurve);
					_data.writeFloatArray(AccSlope);
					mRemote.transact(Stub.TRANSACTION_setSliderAccCurve, _data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
			
			@Override
			public EqualizerValues getMouseAccCurve()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				EqualizerValues _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes this a blocking call that fills _reply before returning.
					mRemote.transact(Stub.TRANSACTION_getMouseAccCurve, _data, _reply, 0);
					// readException rethrows any exception the service reported before the payload
					// is read.
					_reply.readException();
					if(_reply.readInt()!=0) {
						_result = EqualizerValues.CREATOR.createFromParcel(_reply);
					} else {
						_result = null;
					}
				} finally {
					// Both parcels are returned to the pool even when transact or reading throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
			
			@Override
			public EqualizerValues getSliderAccCurve()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				EqualizerValues _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getSliderAccCurve, _data, _reply, 0);
					_reply.readException();
					if ((0 != _reply.readInt())) {
						_result = EqualizerValues.CREATOR.createFromParcel(_reply);
					} else {
						_result = null;
					}
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}

}
