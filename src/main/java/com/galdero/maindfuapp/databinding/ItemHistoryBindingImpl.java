/*
 * Binds one firmware-update history record and a start callback onto a row of labelled text views
 * and a button. Setting either variable records a dirty bit and asks for a rebind. executeBindings
 * later takes and clears those bits under the lock, reads the record's getters once and hands each
 * value to the shared BindingAdapter helpers. A button click comes back through the callback
 * OnClickListener into _internalCallbackOnClick, which reads the current callback and record at
 * click time. The constructor runs invalidateAll last, so the first rebind installs the click
 * listener and fills every view.
 */
package com.galdero.maindfuapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdero.maindfuapp.R;

/**
 * Concrete binding for ItemHistoryBinding; as an OnClickListener.Listener it receives the button's
 * clicks, forwarded with source id 1.
 */
public class ItemHistoryBindingImpl extends ItemHistoryBinding implements com.galdero.maindfuapp.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no bound expression go into slots 12 to 24 of the bindings
        // array, after the bound views in slots 0 to 11, which is why mapBindings is asked for 25
        // slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guidelineStart, 12);
        sViewsWithIds.put(R.id.guidelineEnd, 13);
        sViewsWithIds.put(R.id.txtDeviceSNLabel, 14);
        sViewsWithIds.put(R.id.txtDeviceMACLabel, 15);
        sViewsWithIds.put(R.id.txtDFUTimeLabel, 16);
        sViewsWithIds.put(R.id.txtRSSILabel, 17);
        sViewsWithIds.put(R.id.txtOLDFWLabel, 18);
        sViewsWithIds.put(R.id.txtNEWFWLabel, 19);
        sViewsWithIds.put(R.id.txtStatusLabel, 20);
        sViewsWithIds.put(R.id.txtReasonLabel, 21);
        sViewsWithIds.put(R.id.txtIsUploadedLabel, 22);
        sViewsWithIds.put(R.id.btnView1, 23);
        sViewsWithIds.put(R.id.btnView, 24);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public ItemHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree and fills the 25-slot array, which the private
        // constructor then casts slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ItemHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields. The cast order must match the parameter
        // order of the ItemHistoryBinding constructor, or views end up in the wrong fields.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[11]
            , (android.view.View) bindings[24]
            , (android.view.View) bindings[23]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            );
        // Clear the tags that mapBindings used to locate the bound views, so the views do not keep
        // them.
        this.btnStartDFU.setTag(null);
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.txtDFUTimeValue.setTag(null);
        this.txtDeviceMACValue.setTag(null);
        this.txtDeviceSN.setTag(null);
        this.txtIsUploadedValue.setTag(null);
        this.txtNEWFWValue.setTag(null);
        this.txtOLDFWValue.setTag(null);
        this.txtRSSIValue.setTag(null);
        this.txtReasonValue.setTag(null);
        this.txtStatusValue.setTag(null);
        // setRootTag ties this binding to the root view, so a later bind on the same view can find
        // it.
        setRootTag(root);
        // listeners
        mCallback8 = new com.galdero.maindfuapp.generated.callback.OnClickListener(this, 1);
        // Must come after mCallback8 is built, because the rebind that this schedules installs
        // that listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: any pending FWUpdate or startDFU bits are
                // replaced by bit 0x4, which alone passes both the 0x4 listener check and the 0x5
                // view check in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones initial value, means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 goes to setFWUpdate and id 3 goes to setStartDFU. Any other id is refused with
        // false, and a value of the wrong type makes the cast throw ClassCastException.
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
        // The field is written before the bit is set, so a rebind that sees bit 0x1 reads the new
        // record.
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
            // Bit 0x2 is in neither mask in executeBindings, so changing only the callback
            // repaints nothing. Clicks still see the new callback, because
            // _internalCallbackOnClick reads mStartDFU when it runs.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take and clear the bits together under the lock, so a setter running at the same time
        // leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate fWUpdate = mFWUpdate;
        com.galdero.utils.StartDFUCallback startDFU = mStartDFU;
        // When the record is null, these defaults reach the adapters unchanged: status 0, firmware
        // values 0f, null strings, time and signal 0, and an upload flag of false.
        int fWUpdateStatus = 0;
        float fWUpdateNewFW = 0f;
        java.lang.String fWUpdateDeviceMac = null;
        long fWUpdateDateTime = 0;
        int fWUpdateRssi = 0;
        float fWUpdateOldFW = 0f;
        java.lang.String fWUpdateDeviceSN = null;
        boolean fWUpdateIsUploaded = false;
        java.lang.String fWUpdateMessage = null;

        // 0x5 means bit 0x1 (record set) or bit 0x4 (full refresh). For example, flags 0x2 give
        // 0x2 & 0x5 = 0, so neither the getters nor the adapters run.
        if ((dirtyFlags & 0x5L) != 0) {



                if (fWUpdate != null) {
                    // read FWUpdate.NewFW
                    fWUpdateNewFW = fWUpdate.getNewFW();
                    // read FWUpdate.Status
                    fWUpdateStatus = fWUpdate.getStatus();
                    // read FWUpdate.DeviceMac
                    fWUpdateDeviceMac = fWUpdate.getDeviceMac();
                    // read FWUpdate.OldFW
                    fWUpdateOldFW = fWUpdate.getOldFW();
                    // read FWUpdate.rssi
                    fWUpdateRssi = fWUpdate.getRssi();
                    // read FWUpdate.DeviceSN
                    fWUpdateDeviceSN = fWUpdate.getDeviceSN();
                    // read FWUpdate.DateTime
                    fWUpdateDateTime = fWUpdate.getDateTime();
                    // read FWUpdate.IsUploaded
                    fWUpdateIsUploaded = fWUpdate.isUploaded();
                    // read FWUpdate.message
                    fWUpdateMessage = fWUpdate.getMessage();
                }
        }
        // The click listener is only installed on a full refresh. The first pass after
        // construction has flags 0x4, so the listener is set then and kept.
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnStartDFU.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The status feeds both the button, through isStatusUnsuccess, and the status text.
            // setBGColor receives the whole record, possibly null, for the inner ConstraintLayout.
            com.galdero.common.BindingAdapter.isStatusUnsuccess(this.btnStartDFU, fWUpdateStatus);
            com.galdero.common.BindingAdapter.setBGColor(this.mboundView1, fWUpdate);
            com.galdero.common.BindingAdapter.setDateTime(this.txtDFUTimeValue, fWUpdateDateTime);
            com.galdero.common.BindingAdapter.setValue(this.txtDeviceMACValue, fWUpdateDeviceMac);
            com.galdero.common.BindingAdapter.setValue(this.txtDeviceSN, fWUpdateDeviceSN);
            com.galdero.common.BindingAdapter.setValue(this.txtIsUploadedValue, fWUpdateIsUploaded);
            com.galdero.common.BindingAdapter.setValue(this.txtNEWFWValue, fWUpdateNewFW);
            com.galdero.common.BindingAdapter.setValue(this.txtOLDFWValue, fWUpdateOldFW);
            com.galdero.common.BindingAdapter.setValue(this.txtRSSIValue, fWUpdateRssi);
            com.galdero.common.BindingAdapter.setValue(this.txtReasonValue, fWUpdateMessage);
            com.galdero.common.BindingAdapter.setStatus(this.txtStatusValue, fWUpdateStatus);
        }
    }

    /**
     * sourceId is not consulted, because this binding registers a single callback, id 1.
     */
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
        // With no callback set, the click is dropped. Otherwise the clicked view and the record
        // held at click time, which may be null, are passed on.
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
