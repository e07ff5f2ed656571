/*
 * A SurfaceView that owns an android.hardware.Camera, runs its preview through its own
 * SurfaceHolder callbacks, chooses preview and picture sizes and captures a still into a Bitmap.
 * The constructor opens the camera when it may and registers for holder callbacks. surfaceCreated
 * stores the holder, and surfaceChanged reopens the camera, applies orientation and parameters,
 * then starts the preview. setCameraParameters prefers one size that both lists support and that
 * matches the surface ratio; onMeasure then sets the view height from that size's ratio. capture
 * switches focus to auto and takes a JPEG, which the callback decodes into photoBitmap before
 * emitting event id 4 on AppEventBus.
 */
package com.velralix.android.alter.model.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.velralix.android.alter.R;
import com.velralix.android.alter.util.AppEventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.logging.AppLog;

/**
 * Класс представления для работы с камерой.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /** Контекст представления. */
    private Context context;

    /** Текущая поверхность для камеры. */
    private SurfaceHolder surfaceHolder;

    /** Текущая камера. */
    private Camera camera;

    /** Флаг, указывающий на готовность поверхности. */
    private boolean surfaceReady = false;

    /** Максимальная ширина изображения. */
    public final int maxWidth = 1080;

    /** Текущие параметры камеры. */
    Camera.Parameters parameters;

    /**
     * Флаг, отвечающий за активную камеру.
     * TRUE - задняя, FALSE - передняя.
     */
    boolean backCamera = true;

    /** Идентификатор текущей камеры. */
    int cameraId = 0;

    /** Текущий режим работы вспышки. */
    String flashMode = Camera.Parameters.FLASH_MODE_OFF;

    /**
     * Supported sizes of the open camera. After openCamera both fields refer to the same list of
     * sizes common to preview and picture whenever at least one such size exists.
     */
    List<Camera.Size> previewSizes;
    List<Camera.Size> pictureSizes;
    /**
     * Size settled by setCameraParameters. onMeasure derives the view height from it, and
     * switchCamera compares it with the surface ratio.
     */
    Camera.Size bestSize;

    /** Изображение, полученное с камеры. */
    Bitmap photoBitmap;
    String pictureFile;

    /**
     * True from surfaceCreated, or a successful start in surfaceChanged, until surfaceDestroyed.
     */
    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    /**
     * Only the holder is stored here; the camera is configured and the preview started in
     * surfaceChanged, which the system calls after the surface is created.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        AppLog.log("surfaceDestroyed");
        // camera can be null when it was never opened; the resulting exception is caught here as
        // well.
        try {
            camera.stopPreview();
        } catch (Exception exception) {
            AppLog.log("surfaceDestroyed: couldn't stop a preview");
        }
        this.surfaceHolder = null;
        surfaceReady = false;
        // Releasing the device frees it for the next Camera.open.
        if (camera != null)
            camera.release();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        AppLog.log("surface changed");
        try {
            // The preview is stopped before the camera is reconfigured. A failure is ignored
            // because there may be no running preview to stop.
            if(camera != null) camera.stopPreview();
        } catch (Exception e) {

        }

        // Открываем камеру.
        try {
            // A failure here is logged; the calls below then use the camera already held, and
            // are skipped when there is none.
            openCamera();
        } catch (Exception exception) {
            AppLog.log("surfaceChanged: Tried to open camera, but couldn't do that");
            if (camera == null) return;
        }
        // setCameraDisplayOrientation also applies the flash, focus and size parameters, so it
        // must run before the preview starts.
        setCameraDisplayOrientation();
        try {
            camera.setPreviewDisplay(this.surfaceHolder);
            camera.startPreview();
            surfaceReady = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public CameraPreview(Context context) {
        super(context);
        this.context = context;

        // On API 23 and above the camera is opened only when the CAMERA permission is granted;
        // below API 23 it is always opened. Otherwise camera stays null until surfaceChanged opens
        // it.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            openCamera();
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) openCamera();

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    public boolean isBackCamera() {
        return backCamera;
    }

    /** Поле содержит текущий угол поворота камеры. */
    private int displayRotation;

    public int getDisplayRotation() {
        return displayRotation;
    }

    /**
     * The facing constant is passed to Camera.open as the camera id and kept in cameraId for
     * getCameraInfo. Camera.open throws a RuntimeException when the device is busy or missing; the
     * field then keeps its previous value.
     */
    private void openCamera() {
        if (backCamera) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        previewSizes = camera.getParameters().getSupportedPreviewSizes();
        pictureSizes = camera.getParameters().getSupportedPictureSizes();
        List<Camera.Size> supportedCameraSizes = new ArrayList<>();
        for (Camera.Size size: pictureSizes) {
            // Only picture sizes that are also preview sizes are kept.
            if (previewSizes.contains(size)) supportedCameraSizes.add(size);
        }
        // With no common size, both fields keep the camera's full lists. For example, picture
        // sizes 4000x3000 and 1920x1080 with preview sizes 1920x1080 and 1280x720 leave
        // [1920x1080] for both, because Camera.Size equality compares width and height.
        if (!supportedCameraSizes.isEmpty()) {
            previewSizes = supportedCameraSizes;
            pictureSizes = supportedCameraSizes;
        }
    }

    /**
     * Метод устанавливает угол поворота камеры.
     */
    public void setCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int result;
        int degrees = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        AppLog.log("rotation = " + rotation);
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
        // Stored so callers can rotate the captured image by the same angle through
        // getDisplayRotation.
        displayRotation = result;
        // Each orientation change also reapplies flash, focus and sizes.
        setCameraParameters(result);
    }

    /**
     * Sizes are chosen in two passes. The first tries one size shared by the preview and picture
     * lists and keeps it if the camera accepts it. Otherwise, or when the accepted preview ratio
     * still differs from the surface, it falls back to the best preview size among all supported
     * ones and a picture size of the same ratio.
     */
    private void setCameraParameters(int displayRotation) {
        parameters = camera.getParameters();

        // Flash applies only to the back camera; flashMode starts as off and is changed by
        // setFlashEnabled.
        if (backCamera) {
            parameters.setFlashMode(flashMode);
        }

        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is used while previewing; capture switches to auto focus before
        // shooting.
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // Получаем желаемое соотношение сторон.
        // A holder that reports no frame (no real surface, as under Robolectric) falls back to the
        // view's own size.
        Rect surfaceFrame = surfaceHolder.getSurfaceFrame();
        int width = surfaceFrame != null ? surfaceFrame.width() : getWidth();
        int height = surfaceFrame != null ? surfaceFrame.height() : getHeight();
        double ratio = (double) width/height;
        // Ratios are normalized to long side over short side, so a portrait 1080x1920 surface and
        // a landscape 1920x1080 size both give about 1.778.
        if (ratio < 1) ratio = 1 / ratio;
        if (!(pictureSizes == null || previewSizes == null)) {
            Camera.Size size = getCommonOptimalSize(pictureSizes, previewSizes, width, height);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                parameters.setPictureSize(size.width, size.height);

                try {
                    // setParameters throws a RuntimeException when the driver rejects a value. The
                    // finally block then reads back what the camera actually holds.
                    camera.setParameters(parameters);
                } catch (Exception exception) {
                    AppLog.log("setCameraParameters exception " + exception.getMessage());
                } finally {
                    Camera.Parameters parameters = camera.getParameters();
                    Camera.Size actualPictureSize = parameters.getPictureSize();
                    Camera.Size actualPreviewSize = parameters.getPreviewSize();
                    // Done when the preview kept the chosen ratio and the picture size was taken
                    // exactly.
                    if (haveSameAspectRatio(size, actualPreviewSize)
                            && actualPictureSize.equals(size)) {
                        bestSize = size;
                        return;
                    }
                    double previewRatio = getAspectRatio(actualPreviewSize);
                    // When the accepted preview and picture ratios differ, the picture size is
                    // replaced by the supported one closest to the preview ratio. bestSize becomes
                    // the preview size in force after that attempt.
                    if (!haveSameAspectRatio(actualPreviewSize, actualPictureSize)) {
                        List<Camera.Size> supportedSizes = parameters.getSupportedPictureSizes();
                        Camera.Size matchPreviewSize = getOptimalSizeFor(supportedSizes, actualPreviewSize);
                        try {
                            parameters.setPictureSize(matchPreviewSize.width, matchPreviewSize.height);
                            camera.setParameters(parameters);
                        } catch (Exception e) {
                            AppLog.log("setParameters failed: couldn't set 1");
                        } finally {
                            bestSize = camera.getParameters().getPreviewSize();
                        }
                    }
                    // Если соотношение сторон совпало с поверхностью, настройка завершена.
                    if (Math.abs(previewRatio - ratio) < 0.001)
                        return;
                }
            }
        }

        if (previewSizes == null) previewSizes = parameters.getSupportedPreviewSizes();
        if (pictureSizes == null) pictureSizes = parameters.getSupportedPreviewSizes();

        // The fallback ignores the common-size lists and searches every supported preview size. If
        // setParameters fails, bestSize keeps its earlier value.
        Camera.Size optimalSize = getOptimalSize(parameters.getSupportedPreviewSizes(), width, height);
        try {
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            camera.setParameters(parameters);
            bestSize = optimalSize;
        } catch (Exception exception) {

        }
        // Parameters are read again so the picture size follows the preview size the camera
        // actually accepted.
        parameters = camera.getParameters();

        Camera.Size pictureSize = getOptimalSizeFor(pictureSizes, parameters.getPreviewSize());
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        // This call is not guarded, so a rejection reaches the caller.
        camera.setParameters(parameters);
    }

    /**
     * Метод возвращает оптимальный размер компонента, зависящий от размеров текущей поверхности.
     * @param sizes - список размеров для поверхности.
     * @param w - ширина поверхности;
     * @param h - высота поверхности.
     * @return - объект {@link android.hardware.Camera.Size}.
     */
    private Camera.Size getOptimalSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.001;
        double targetRatio;
        if (w > h) {
            targetRatio = (double) w / h;
        } else targetRatio = (double) h / w;

        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDif = Double.MAX_VALUE;
        int prevMin = 0;
        // This local holds the widest width seen and shadows the field maxWidth that
        // isSizeAcceptable reads.
        int maxWidth = 0;
        Camera.Size altSize = null;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (ratio < 1) ratio = 1 / ratio;
            double sizeRatioDiff = Math.abs(ratio - targetRatio);
            // minDif is updated by both the optimal and the alternative tracking. A size whose
            // ratio is worse than the last kept one by more than the tolerance is skipped
            // entirely.
            if (sizeRatioDiff > ASPECT_TOLERANCE + minDif) continue;
            int sizeMin = Math.min(size.width, size.height);
            if (isSizeAcceptable(sizeMin)) {
                if (isPreferredOver(optimalSize, size, targetRatio)) {
                    if (sizeMin < prevMin) continue;
                } else {
                    if (isPreferredOver(size, optimalSize, targetRatio)) {
                        optimalSize = size;
                        prevMin = sizeMin;
                        minDif = sizeRatioDiff;
                    }
                    if (sizeMin < prevMin) continue;
                    if (haveSameAspectRatio(size, optimalSize)) {
                        optimalSize = size;
                        prevMin = sizeMin;
                        minDif = sizeRatioDiff;
                    }
                }
            }
            if (size.width < maxWidth) continue;
            maxWidth = size.width;
            minDif = sizeRatioDiff;
            altSize = size;
        }
        return optimalSize != null ? optimalSize : altSize;
    }

    /**
     * Метод возвращает оптимальный размер изображения в соответствии с размерами
     * области отображения.
     * @param sizes - список размеров;
     * @param previewSize - размер области просмотра.
     * @return - объект {@link Camera.Size}.
     */
    private Camera.Size getOptimalSizeFor(List<Camera.Size> sizes, Camera.Size previewSize) {
        final double ASPECT_TOLERANCE = 0.001;
        int w = previewSize.width;
        int h = previewSize.height;
        double targetRatio;
        if (w > h) {
            targetRatio = (double) w / h;
        } else targetRatio = (double) h / w;

        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        double minDif = Double.MAX_VALUE;
        int prevMin = 0;
        int maxWidth = 0;
        Camera.Size altSize = null;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (ratio < 1) ratio = 1 / ratio;
            double sizeRatioDiff = Math.abs(ratio - targetRatio);
            if (sizeRatioDiff > ASPECT_TOLERANCE + minDif) continue;
            int sizeMin = Math.min(size.width, size.height);
            if (isSizeAcceptable(sizeMin)) {
                if (isPreferredOver(optimalSize, size, targetRatio)) {
                    if (sizeMin < prevMin) continue;
                } else {
                    if (isPreferredOver(size, optimalSize, targetRatio)) {
                        optimalSize = size;
                        prevMin = sizeMin;
                        minDif = sizeRatioDiff;
                    }
                    if (sizeMin < prevMin) continue;
                    if (haveSameAspectRatio(size, optimalSize)) {
                        optimalSize = size;
                        prevMin = sizeMin;
                        minDif = sizeRatioDiff;
                    }
                }
            }
            if (size.width < maxWidth) continue;
            maxWidth = size.width;
            minDif = sizeRatioDiff;
            altSize = size;
        }
        return optimalSize != null ? optimalSize : altSize;
    }

    /**
     * True only when size's ratio is closer to aspectRatio than the alternative's by more than
     * 0.001. A null size is never preferred, and a null alternative always loses. Example: with
     * target 1.778, 1920x1080 (diff 0) beats 640x480 (diff 0.444).
     */
    private boolean isPreferredOver(Camera.Size size, Camera.Size alternativeSize, double aspectRatio) {
        if (size == null) return false;
        if (alternativeSize == null) return true;
        final double ASPECT_TOLERANCE = 0.001;
        double ratioDifference = Math.abs(aspectRatio - getAspectRatio(size));
        double alternativeDifference = Math.abs(aspectRatio - getAspectRatio(alternativeSize));
        return ratioDifference + ASPECT_TOLERANCE < alternativeDifference;
    }

    /**
     * Always returns at least 1, since the longer side is divided by the shorter one.
     */
    private double getAspectRatio(Camera.Size size) {
        double ratio = (double) size.width / size.height;
        if (ratio < 1) ratio = 1 / ratio;
        return ratio;
    }


    private double aspectRatioOf(int width, int height) {
        double ratio = (double) width / height;
        if (ratio < 1) ratio = 1 / ratio;
        return ratio;
    }

    /**
     * Compares the normalized ratios within 0.001; 4:3 (1.333) and 16:9 (1.778) differ. Either
     * argument being null gives false.
     */
    private boolean haveSameAspectRatio(Camera.Size size, Camera.Size alternativeSize) {
        if (size == null || alternativeSize == null) return false;
        final double ASPECT_TOLERANCE = 0.001;
        return Math.abs(getAspectRatio(size) - getAspectRatio(alternativeSize)) < ASPECT_TOLERANCE;
    }

    private boolean matchesSurfaceRatio(Camera.Size size, Rect surfaceFrame) {
        if (size == null || surfaceFrame == null) return false;
        final double ASPECT_TOLERANCE = 0.001;
        return Math.abs(getAspectRatio(size) - aspectRatioOf(surfaceFrame.width(), surfaceFrame.height())) < ASPECT_TOLERANCE;
    }

    /**
     * With the field maxWidth at 1080, short sides from 324 to 1296 are accepted for both cameras.
     * Above 1296 only a front camera qualifies, and only past 1555.2. Below 324 only a front
     * camera qualifies, and only under 97.2. So 720 passes, 1440 fails for both cameras, and 1944
     * passes only for the front one.
     */
    private boolean isSizeAcceptable(int minSize) {
        if (minSize > 6*maxWidth/5.0) return !backCamera && (minSize > 36*maxWidth/25.0);
        else if (minSize < 3*maxWidth/10.0) return !backCamera && (minSize < 9*maxWidth/100.0);
        else return true;
    }

    /**
     * Keeps the sizes present in both lists, in pSizes order, and returns null when there are
     * none. Otherwise it runs the same selection as getOptimalSize against the w by h ratio.
     */
    private Camera.Size getCommonOptimalSize(List<Camera.Size> pSizes, List<Camera.Size> vSizes, int w, int h) {
        List<Camera.Size> sizes = new ArrayList<>();
        for (Camera.Size size: pSizes) {
            if (vSizes.contains(size)) sizes.add(size);
        }
        if (sizes.isEmpty()) return null;

        final double ASPECT_TOLERANCE = 0.001;
        double targetRatio;
        if (w > h) {
            targetRatio = (double) w / h;
        } else targetRatio = (double) h / w;

        Camera.Size optimalSize = null;
        double minDif = Double.MAX_VALUE;
        int prevMin = 0;
        int maxWidth = 0;
        Camera.Size altSize = null;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (ratio < 1) ratio = 1 / ratio;
            double sizeRatioDiff = Math.abs(ratio - targetRatio);
            if (sizeRatioDiff > ASPECT_TOLERANCE + minDif) continue;
            int sizeMin = Math.min(size.width, size.height);
            if (isSizeAcceptable(sizeMin)) {
                if (isPreferredOver(optimalSize, size, targetRatio)) {
                    if (sizeMin < prevMin) continue;
                } else {
                    if (isPreferredOver(size, optimalSize, targetRatio)) {
                        optimalSize = size;
                        prevMin = sizeMin;
                        minDif = sizeRatioDiff;
                    }
                    if (sizeMin < prevMin) continue;
                    if (haveSameAspectRatio(size, optimalSize)) {
                        optimalSize = size;
                        prevMin = sizeMin;
                        minDif = sizeRatioDiff;
                    }
                }
            }
            if (size.width < maxWidth) continue;
            maxWidth = size.width;
            minDif = sizeRatioDiff;
            altSize = size;
        }
        return optimalSize != null ? optimalSize : altSize;
    }

    /** Метод вызывается при нажатии на кнопку спуска затвора. */
    public void capture() {
        resetAutoFocus();
        camera.takePicture(null, null, pictureCallback);
    }

    /**
     * Метод, вызывающийся при обратном вызове после нажатия на спуск затвора.
     */
    private Camera.PictureCallback pictureCallback = (data, camera) -> {
        AppLog.log("on picture taken start");
        camera.stopPreview();

        // The bitmap is stored unrotated; getDisplayRotation gives the angle used for the preview.
        photoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Event id 4 tells listeners that getPhotoBitmap now holds the new picture.
        AppEventBus.getInstance().emitId(4);
    };

    /**
     * Метод сбрасывает фокусировку.
     */
    private void resetAutoFocus() {
        try
        {
            Camera.Parameters params = camera.getParameters();
            String focusMode = params.getFocusMode();
            if (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            {
                camera.cancelAutoFocus();
                List<String> supported = params.getSupportedFocusModes();
                if (supported.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    camera.setParameters(params);
                }
            }
        }
        catch (Exception e)
        {
            AppLog.log("Exception in support autofocus = " + e);
        }
    }

    /**
     * Метод включает или выключает вспышку.
     * @param flashEnabled - флаг активности вспышки.
     * @return - TRUE (функция возвращает статус вспышки после настройки).
     */
    public boolean setFlashEnabled(boolean flashEnabled) {
        boolean flashStatus = false;

        AppLog.log("turnFlashLight");
        parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();

        if(flashModes != null) {
            if (!flashEnabled) {
                AppLog.log("FLASH_MODE_OFF");
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                if (flashModes.contains(flashMode)) {
                    parameters.setFlashMode(flashMode);
                    camera.setParameters(parameters);
                }
            } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                AppLog.log("FLASH_MODE_ON");
                flashMode = Camera.Parameters.FLASH_MODE_ON;
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
                flashStatus = true;
            }
        }

        return flashStatus;
    }

    /**
     * Метод производит смену камеры в процессе работы приложения.
     * @param switchToFront - TRUE (перейти на фронтальную камеру), FALSE (перейти на заднюю камеру).
     */
    public void switchCamera(boolean switchToFront) {
        camera.stopPreview();
        camera.release();
        backCamera = !switchToFront;
        openCamera();
        Rect surfaceFrame = surfaceHolder.getSurfaceFrame();
        setCameraDisplayOrientation();
        // The view is measured again when the new best size does not match the surface ratio;
        // without a surface frame there is nothing to measure against.
        if (surfaceFrame != null && !matchesSurfaceRatio(bestSize, surfaceFrame)) measure(surfaceFrame.width(), surfaceFrame.height());
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Parameters are applied a second time after the preview display is set, and failures
            // here are only logged.
            setCameraParameters(0);
        } catch (Exception exception) {
            AppLog.log("exception in changeCamera");
        }
        camera.startPreview();
    }

    /**
     * Reopens the same-facing camera and starts a new preview, which the picture callback leaves
     * stopped.
     */
    public void restartPreview() {
        camera.stopPreview();
        camera.release();
        openCamera();
        try {
            setCameraDisplayOrientation();
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    private File getOutputMediaFile(){

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));

        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                AppLog.log("failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + "ALT" + "_" + timeStamp + ".jpg");
        return mediaFile;
    }

    /**
     * Keeps the width from the measure spec and sets the height to width times the preview's
     * long-to-short ratio. For example, width 1080 with bestSize 1920x1080 gives a ratio of 1.778
     * and a height of 1920. The optimal preview size is used when no bestSize exists yet.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        Camera.Size previewSize = bestSize;

        if (previewSizes != null && previewSize == null) {
            previewSize = getOptimalSize(previewSizes, width, height);
        }
        if (previewSize != null) {
            float wh = previewSize.height >= previewSize.width ? (float) previewSize.height / previewSize.width :
                    (float) previewSize.width / previewSize.height;

            setMeasuredDimension(width, (int) (wh * width));
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }


}
