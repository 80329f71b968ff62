/*
 * Defines a Binder callback interface for engine output, errors, status, service messages,
 * recording completion and activity changes. The sending side uses Proxy: each method writes the
 * interface token and then its arguments into a pooled Parcel. Each parcelable argument is
 * preceded by a 1/0 presence marker. The call is sent one-way and the Parcel is recycled. The
 * receiving side subclasses Stub; its onTransact checks the token, reads the arguments in the same
 * order and calls the matching abstract method. Both sides must agree on the descriptor, the
 * transaction codes and the field order.
 */
package eyesight.service.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteEyeCanCallback extends IInterface
{
	public void HandleEyeCanOutput(RemoteEyeCanOutput sEyeCanMultiOut) throws RemoteException;
	public void HandleEyeCanError(RemoteEyeCanMessage nError) throws RemoteException;
	public void HandleEyeCanStatus(RemoteEyeCanMessage nStatus) throws RemoteException;
	public void HandleServiceMessage(String message) throws RemoteException;
	public void RecordingFinished() throws RemoteException;;
	public void HandleActivityChange(String sOldActivity, ActivityConfig sNewActivity) throws RemoteException;;
	
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IRemoteEyeCanCallback
    {
        /**
         * Serves as the interface token written into every call and as the key for
         * queryLocalInterface; the sender and receiver must use the same string.
         */
        private static final String DESCRIPTOR = "eyesight.service.common.IRemoteEyeCanCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            // Registering this object under DESCRIPTOR lets asInterface in the same process return
            // the stub itself instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRemoteEyeCanCallback interface,
         * generating a proxy if needed.
         */
        public static IRemoteEyeCanCallback asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            // A local match means caller and stub share a process, so calls go straight to the
            // object without parceling; otherwise calls are wrapped in a Proxy that transacts over
            // the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IRemoteEyeCanCallback))) {
                return ((IRemoteEyeCanCallback)iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Each method's wire code is its offset from FIRST_CALL_TRANSACTION; Proxy and onTransact
         * must use the same numbers.
         */
        static final int TRANSACTION_HandleEyeCanOutput = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_HandleEyeCanError = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_HandleEyeCanStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_HandleServiceMessage = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_RecordingFinished = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_HandleActivityChange = (IBinder.FIRST_CALL_TRANSACTION + 5);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                // Answers the standard descriptor query by writing the interface name into the
                // reply.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_HandleEyeCanOutput:
                {
                    // Rejects the call with a SecurityException if the token written by
                    // writeInterfaceToken does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    RemoteEyeCanOutput _arg0;
                    // The leading int is the presence marker the proxy writes: 1 means a parcelled
                    // object follows, and 0 means the argument was null and nothing follows.
                    if ((0!=data.readInt())) {
                        _arg0 = (RemoteEyeCanOutput.CREATOR).createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    // Nothing is written to reply, because the proxy sends every call one-way with
                    // a null reply parcel.
                    this.HandleEyeCanOutput(_arg0);
                    return true;
                }
                case TRANSACTION_HandleEyeCanError:
                {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteEyeCanMessage _arg0;
                    if ((0!=data.readInt())) {
                        _arg0 = (RemoteEyeCanMessage.CREATOR).createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.HandleEyeCanError(_arg0);
                    return true;
                }
                case TRANSACTION_HandleEyeCanStatus:
                {
                    data.enforceInterface(DESCRIPTOR);
                    RemoteEyeCanMessage _arg0;
                    if ((0!=data.readInt())) {
                        _arg0 = (RemoteEyeCanMessage.CREATOR).createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.HandleEyeCanStatus(_arg0);
                    return true;
                }
                case TRANSACTION_HandleServiceMessage:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.HandleServiceMessage(_arg0);
                    return true;
                }
                case TRANSACTION_RecordingFinished:
                {
                    data.enforceInterface(DESCRIPTOR);
                    this.RecordingFinished();
                    return true;
                }
                case TRANSACTION_HandleActivityChange:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The string is read before the presence marker, mirroring the proxy's write
                    // order; swapping the two would misread the data.
                    String _arg0 = data.readString();
                    ActivityConfig _arg1;
                    if ((0!=data.readInt())) {
                        _arg1 = (ActivityConfig.CREATOR).createFromParcel(data);
                    }
                    else {
                        _arg1 = null;
                    }
                    this.HandleActivityChange(_arg0, _arg1);
                    return true;
                }
            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
        /** Proxy implementation class. */
        private static class Proxy implements IRemoteEyeCanCallback
        {

    		/**
    		 * Binder of the remote receiver that every call is transacted to.
    		 */
    		private IBinder mRemote;

    		Proxy(IBinder remote)
            {
                mRemote = remote;
            }

    		public IBinder asBinder()
            {
                return mRemote;
            }

    		public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

    		public void HandleEyeCanOutput(RemoteEyeCanOutput sEyeCanMultiOut) throws RemoteException
            {
                // The Parcel comes from Android's pool and is recycled in finally, so it is
                // returned even if transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((sEyeCanMultiOut!=null)) {
                        _data.writeInt(1);
                        sEyeCanMultiOut.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply is produced and exceptions thrown in the remote handler do not come
                    // back here.
                    mRemote.transact(TRANSACTION_HandleEyeCanOutput, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

    		public void HandleEyeCanError(RemoteEyeCanMessage nError) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((nError!=null)) {
                        _data.writeInt(1);
                        nError.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_HandleEyeCanError, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }

    		public void HandleEyeCanStatus(RemoteEyeCanMessage nStatus) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((nStatus!=null)) {
                        _data.writeInt(1);
                        nStatus.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_HandleEyeCanStatus, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
    		
    		public void HandleServiceMessage(String message) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, so no presence marker is needed for the message.
                    _data.writeString(message);
                    mRemote.transact(TRANSACTION_HandleServiceMessage, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
    		
    		public void RecordingFinished() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; this call carries no arguments.
                    mRemote.transact(TRANSACTION_RecordingFinished, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
    		
    		public void HandleActivityChange(String sOldActivity, ActivityConfig sNewActivity) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The old activity name goes first, then the presence marker and the config,
                    // matching the read order in onTransact.
                    _data.writeString(sOldActivity);
                    if ((sNewActivity!=null)) {
                        _data.writeInt(1);
                        sNewActivity.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_HandleActivityChange, _data, null, IBinder.FLAG_ONEWAY);
                }
                finally {
                    _data.recycle();
                }
            }
        }
    }
}
