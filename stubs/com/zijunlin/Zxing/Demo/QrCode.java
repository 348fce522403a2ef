package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Replacement for the outside QR scanner (no registry serves it): it opens the camera, decodes its
 * preview frames with ZXing and hands the first code's text to the Lua function once on the GL
 * thread, then closes the camera and releases the function.
 */
public class QrCode implements Camera.PreviewCallback {
    private Activity mActivity;
    private int mLuaCallback;

    public static QrCode Init(Activity activity) {
        QrCode qrCode = new QrCode();
        qrCode.mActivity = activity;
        return qrCode;
    }

    public void Show(int luaCallback) {
        mLuaCallback = luaCallback;
        Camera camera = Camera.open();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (ReaderException e) {
            return;
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        ((Cocos2dxActivity) mActivity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaCallback, text);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaCallback);
            }
        });
    }
}
