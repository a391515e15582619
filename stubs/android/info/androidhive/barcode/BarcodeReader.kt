// Stand-in for androidhive barcode-reader (info.androidhive:barcode-reader), not served on Maven Central:
// a plain Fragment with the library's names. The camera is a device and is not rebuilt here: the fragment
// shows an empty view, and a test plays the camera's part by calling the host's BarcodeReaderListener.
package info.androidhive.barcode

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.vision.barcode.Barcode

open class BarcodeReader : Fragment() {

    interface BarcodeReaderListener {
        fun onScanned(barcode: Barcode?)
        fun onScannedMultiple(barcodes: MutableList<Barcode>?)
        fun onBitmapScanned(sparseArray: SparseArray<Barcode>?)
        fun onScanError(errorMessage: String?)
        fun onCameraPermissionDenied()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    fun pauseScanning() {}
}
