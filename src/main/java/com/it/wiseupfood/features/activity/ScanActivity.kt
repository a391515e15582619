/*
 * Scans barcodes through a BarcodeReader fragment. On a single result it pauses scanning and
 * closes. A "product-detail/" link opens MainActivity with the product code; other text goes to
 * any app that can view it, with MainActivity's "error" extra as the fallback.
 */
package com.it.wiseupfood.features.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.SparseArray

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.vision.barcode.Barcode
import com.it.wiseupfood.R

import info.androidhive.barcode.BarcodeReader

class ScanActivity : AppCompatActivity(), BarcodeReader.BarcodeReaderListener {

    private var barcodeReader : BarcodeReader? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scanactivity);
        // Null if the layout lacks barcode_scanner, and the !! in onScanned then throws.
        barcodeReader = supportFragmentManager.findFragmentById(R.id.barcode_scanner) as BarcodeReader?
    }

    override fun onScannedMultiple(barcodes: MutableList<Barcode>?) {

        Log.d(ScanActivity::class.java.name, "++++++++++++++onScannedMultiple")
    }

    override fun onScanned(barcode: Barcode?) {
        Log.d(ScanActivity::class.java.name, " "+barcode!!.rawValue)

        val code = barcode.rawValue

        // Pausing stops further onScanned calls while the activity finishes; the intents below
        // still start from the finishing activity.
        barcodeReader!!.pauseScanning()
        finish()
        if (code.startsWith("product-detail/")){
            // For "product-detail/42/" the split gives ["", "42/"], and the last part without
            // slashes, "42", becomes the code.
            val parts = code.split("product-detail/")
            if (parts.isEmpty()) return
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("code",parts[parts.size-1].replace("/",""))
            intent.putExtra("url", code)
            startActivity(intent)
        }else{
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(barcode.rawValue))
                startActivity(intent)
            }catch (e: ActivityNotFoundException){
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("error",barcode.rawValue)
                startActivity(intent)
            }
        }


    }

    override fun onBitmapScanned(sparseArray: SparseArray<Barcode>?) {}

    override fun onScanError(errorMessage: String?) {}

    /**
     * Without camera permission the screen just closes and starts nothing.
     */
    override fun onCameraPermissionDenied() {
        Log.d(ScanActivity::class.java.name, "++++++++++++++onCameraPermissionDenied")
        finish()

    }

}
