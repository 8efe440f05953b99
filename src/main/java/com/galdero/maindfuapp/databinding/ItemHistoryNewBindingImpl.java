/*
 * Binds one firmware-update record and a start callback onto a compact row with a device serial,
 * an update time, a signal value and a button. Setters mark a dirty bit and request a rebind.
 * executeBindings takes and clears the bits, reads four getters once and passes the values to the
 * shared BindingAdapter helpers. Button clicks come back through _internalCallbackOnClick.
 * invalidateAll at the end of the constructor sets bit 0x4, so the first pass installs the click
 * listener and fills every view.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemHistoryNewBindingImpl extends ItemHistoryNewBinding implements com.galdero.maindfuapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view this binding keeps is a bound one, so no id map is needed. mapBindings fills
        // only 5 slots: the root, the serial, the signal, the time and the button.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public ItemHistoryNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemHistoryNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the ItemHistoryNewBinding constructor: button, time, serial,
        // then signal.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.btnStartDFU.setTag(null);
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        this.txtDFUTimeValue.setTag(null);
        this.txtDeviceSN.setTag(null);
        this.txtRSSIValue.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.galdero.maindfuapp.generated.callback.OnClickListener(this, 1);
        // Runs after mCallback5 exists, so the first rebind can attach it to the button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all pending bits with 0x4, which passes both the listener check and the
                // 0x5 view check.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setFWUpdate((com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate) variable);
        }
        else if (3 == variableId) {
            setStartDFU((com.galdero.utils.StartDFUCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFWUpdate(@Nullable com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate FWUpdate) {
        this.mFWUpdate = FWUpdate;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setStartDFU(@Nullable com.galdero.utils.StartDFUCallback StartDFU) {
        this.mStartDFU = StartDFU;
        synchronized(this) {
            // Bit 0x2 is outside both checks in executeBindings, so a new callback only takes
            // effect at the next click, when it is read.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swap the bits out under the lock, so a setter racing with this pass sets its bit for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate fWUpdate = mFWUpdate;
        com.galdero.utils.StartDFUCallback startDFU = mStartDFU;
        int fWUpdateStatus = 0;
        long fWUpdateDateTime = 0;
        int fWUpdateRssi = 0;
        java.lang.String fWUpdateDeviceSN = null;

        // For example, after setFWUpdate alone the flags are 0x1, and 0x1 & 0x5 = 1, so the views
        // refresh but the listener is not set again. With a null record the adapters receive 0, 0,
        // 0 and null.
        if ((dirtyFlags & 0x5L) != 0) {



                if (fWUpdate != null) {
                    // read FWUpdate.Status
                    fWUpdateStatus = fWUpdate.getStatus();
                    // read FWUpdate.DateTime
                    fWUpdateDateTime = fWUpdate.getDateTime();
                    // read FWUpdate.rssi
                    fWUpdateRssi = fWUpdate.getRssi();
                    // read FWUpdate.DeviceSN
                    fWUpdateDeviceSN = fWUpdate.getDeviceSN();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnStartDFU.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            com.galdero.common.BindingAdapter.isStatusUnsuccess(this.btnStartDFU, fWUpdateStatus);
            // Here the background goes on the root LinearLayoutCompat, since this layout keeps no
            // inner container.
            com.galdero.common.BindingAdapter.setBGColor(this.mboundView0, fWUpdate);
            com.galdero.common.BindingAdapter.setDateTime(this.txtDFUTimeValue, fWUpdateDateTime);
            com.galdero.common.BindingAdapter.setValue(this.txtDeviceSN, fWUpdateDeviceSN);
            com.galdero.common.BindingAdapter.setValue(this.txtRSSIValue, fWUpdateRssi);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // startDFU
        com.galdero.utils.StartDFUCallback startDFU = mStartDFU;
        // FWUpdate
        com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate fWUpdate = mFWUpdate;
        // startDFU != null
        boolean startDFUJavaLangObjectNull = false;



        // startDFU != null
        startDFUJavaLangObjectNull = (startDFU) != (null);
        // A null callback drops the click. The record passed on is whatever mFWUpdate holds now,
        // which may be null.
        if (startDFUJavaLangObjectNull) {


            startDFU.onStartDFUClick(callbackArg_0, fWUpdate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): FWUpdate
        flag 1 (0x2L): startDFU
        flag 2 (0x4L): null
    flag mapping end*/
}
