/*
 * A full-screen ZXing camera scanner. The camera starts in onResume and stops in onPause, and each
 * decoded text goes to handleResult, which closes the activity and routes the text. Text that
 * starts with the stored appSession.urls?.urls?.linkedin prefix opens MainActivity with the
 * trailing code, the full url and fixed scan extras. Any other text goes to an ACTION_VIEW app,
 * and MainActivity gets an "error" extra if none can open it.
 */
package com.it.wiseupfood.features.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View

import com.google.zxing.Result
import com.it.wiseupfood.MyApplication
import com.it.wiseupfood.R
import com.it.wiseupfood.util.SharedPrefsStore

import me.dm7.barcodescanner.zxing.ZXingScannerView
import javax.inject.Inject

class SimpleScannerActivity : Activity(), ZXingScannerView.ResultHandler {

    private var scannerView: ZXingScannerView? = null

    // Member Variables
    @Inject
    lateinit var appSession: SharedPrefsStore
    /**
     * Empty means no prefix is stored and every scan takes the ACTION_VIEW path.
     */
    private var resultUrlPrefix = ""

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        scannerView = ZXingScannerView(this)
        setContentView(scannerView)
        // Injection follows setContentView but must come before appSession is read just below.
        MyApplication.getComponent().injectScanner(this)
        window.statusBarColor = resources.getColor(R.color.bg_color_black)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE

        if (!appSession.urls?.urls?.linkedin.isNullOrEmpty()) {
            resultUrlPrefix = appSession.urls?.urls?.linkedin!!
        }
    }

    override fun onResume() {
        super.onResume()
        // The handler is registered before the camera starts, so the first decode has a receiver.
        scannerView!!.setResultHandler(this)
        scannerView!!.startCamera()
    }

    override fun onPause() {
        super.onPause()
        // Stopping here releases the camera whenever the activity leaves the foreground.
        scannerView!!.stopCamera()
    }

    override fun handleResult(rawResult: Result) {
        // finish only marks the activity to close; the routing below still runs and starts the
        // next screen.
        finish()
        val result = rawResult.text
        Log.i("===URL==/////=", "" + result)
        // With prefix P, the text P + "42/" splits to ["", "42/"] and sends code "42". The full
        // text goes as "url", along with fixed event and type extras. With no prefix stored, no
        // text counts as the app's own link.
        if (resultUrlPrefix.isNotEmpty() && result.startsWith(resultUrlPrefix)) {
            try {
                val parts = result.split(resultUrlPrefix)
                if (parts.isNotEmpty()) {
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("code", parts[parts.size - 1].replace("/", ""))
                    intent.putExtra("url", result)
                    intent.putExtra("event", "scan_app")
                    intent.putExtra("type", "scanner")
                    startActivity(intent)
                }
            } catch (e: Exception) {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("error", rawResult.text)
                startActivity(intent)
            }

        } else {
            try {
                // If no installed app handles this Uri, startActivity throws
                // ActivityNotFoundException and the catch below takes over.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(rawResult.text))
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("error", rawResult.text)
                startActivity(intent)
                Log.v(SimpleScannerActivity::class.java.name, rawResult.text)
                Log.v(SimpleScannerActivity::class.java.name, rawResult.barcodeFormat.toString() + "")
            }

        }
        // If you would like to resume scanning, call this method below:
        scannerView!!.resumeCameraPreview(this)
    }
}
