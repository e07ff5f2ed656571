package com.velralix.android.alter.api;

import com.velralix.android.alter.model.json_models.Styles.StylesModel;
import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoModel;
import com.velralix.android.alter.model.json_models.TransformInfo.TransformInfoRowModel;
import com.velralix.android.alter.model.json_models.TransformModel;
import com.velralix.android.alter.ui.activity.PictureActivity;
import com.velralix.android.alter.ui.fragment.AllTransformationsFragment;
import com.velralix.android.alter.R;
import com.velralix.android.alter.util.AppEventBus;
import com.velralix.android.alter.util.ImageStore;

import io.socket.b.b_2;
import io.socket.client.k;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Wraps one socket.io connection. Requests go out with emit; replies come back on named events and
 * are handed to the single current listener.
 */
public class SocketManager {

    private k socket;
    /**
     * Only one listener is held at a time; a new emitWithListener replaces the previous one.
     */
    TransformListener listener;
    WeakReference<PictureActivity> pictureActivityRef;
    WeakReference<AllTransformationsFragment> fragmentRef;
    PictureActivity pictureActivity;
    AllTransformationsFragment transformationsFragment;
    HashMap<Integer, String> errorMessages = new HashMap<>();
    /**
     * Default estimate in seconds, used until a TransformImage reply carries estimate_time.
     */
    int estimatedTime = 25;

    public void connect(String serverUrl) {
        io.socket.client.c_2 opts = new io.socket.client.c_2();
        opts.w = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Delegates to the platform's default hostname check.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
        try {
            // If the URL fails to parse, socket stays null and the listener registration below
            // throws.
            socket = io.socket.client.b_2.a(serverUrl, opts);
        } catch (URISyntaxException e) {
        }

        socket.a("connect", connectListener);
        socket.a("UploadImage", uploadImageListener);
        socket.a("Styles", stylesListener);
        socket.a("TransformImage", transformImageListener);
        socket.a("ErrorCodes", errorCodesListener);
        socket.a("TransformInfo", transformInfoListener);
        socket.a("Transformations", transformationsListener);
        // Listeners are registered before connecting, so the connect event is not missed.
        socket.b();
    }

    public void disconnect() {
        if (socket != null) {
            // Disconnects first, then detaches every listener registered in connect.
            socket.d();

            socket.c("connect", connectListener);
            socket.c("UploadImage", uploadImageListener);
            socket.c("Styles", stylesListener);
            socket.c("TransformImage", transformImageListener);
            socket.c("ErrorCodes", errorCodesListener);
            socket.c("Transformations", transformationsListener);
            socket.c("TransformInfo", transformInfoListener);
        }
    }

    public void emit(String event, String message) {
        // Unlike emitWithListener, this has no null check and throws if connect has not created a
        // socket.
        socket.a(event, message);
    }

    /**
     * Stores the listener and keeps a weak reference by its type, so the reply handlers can see
     * whether the screen is still alive.
     */
    public void emitWithListener(String event, String message, TransformListener listener) {
        this.listener = listener;
        if (listener instanceof PictureActivity) {
            pictureActivityRef = new WeakReference<>((PictureActivity) listener);
        } else if (listener instanceof AllTransformationsFragment) {
            fragmentRef = new WeakReference<>((AllTransformationsFragment) listener);
        }
        if (socket != null) {
            socket.a(event, message);
        }
    }

    /**
     * After each connect, asks for the error-code table in English, so later failure codes can be
     * mapped to text.
     */
    private b_2 connectListener = new b_2() {
        @Override
        public void a(Object... args) {
            e.a.a_2.a("onConnect = " + args);
            JSONObject objErrorCodes = new JSONObject();
            try {
                JSONObject objParameters = new JSONObject();
                objParameters.put("locale", "en");
                objErrorCodes.put("operation", "ErrorCodes");
                objErrorCodes.put("parameters", objParameters);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            emit("ErrorCodes", objErrorCodes.toString());
            e.a.a_2.a("objErrorCodes = " + objErrorCodes.toString());
        }
    };

    /**
     * Fills errorMessages from the id and text of each row. A row that fails to parse is skipped
     * and the rest still load.
     */
    private b_2 errorCodesListener = new b_2() {
        @Override
        public void a(Object... args) {
            e.a.a_2.a("onErrorCodes = " + args[0]);
            JsonParser parser = new JsonParser();
            JsonObject o = parser.a(args[0].toString()).l();
            JsonObject result = o.c("result");
            JsonElement status = result.b("status");
            // The status is compared after dropping quotes and backslashes and lowercasing, so
            // "Success" also matches.
            String toLowerStatus = status.toString()
                    .replace("\\", "")
                    .replace("\"", "")
                    .toLowerCase();
            if (toLowerStatus.equals("success")) {
                JsonArray rowsArray = result.b("rows").m();
                for (int i = 0; i < rowsArray.a(); i++) {
                    JsonObject row = rowsArray.a(i).l();
                    try {
                        int errorId = Integer.parseInt(row.b("id").toString());
                        // toString on a Gson element keeps the JSON quotes, so stored texts
                        // include them.
                        String errorText = row.b("text").toString();
                        errorMessages.put(errorId, errorText);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Stores the parsed filters and, on failure status, looks up the error text. The waiting
     * PictureActivity listener is told through onError, with an empty message on success.
     */
    private b_2 stylesListener = new b_2() {
        @Override
        public void a(Object... args) {
            String errorMessage = "";
            ObjectMapper mapper = new ObjectMapper();
            StylesModel stylesModel = null;
            try {
                stylesModel = mapper.readValue(args[0].toString(), StylesModel.class);
                if (stylesModel == null) {
                    Log.d("StylesMode", "Not loaded");
                } else {
                    ImageStore.setFilterModels(stylesModel.getFilters());
                    AppEventBus.getInstance().emitError(stylesModel.toString());
                }
            } catch (Exception ex) {
                e.a.a_2.a("onStyles = " + args);
            }
            if (stylesModel != null && !stylesModel.getStatus().toLowerCase().equals("success")) {
                try {
                    int errorCode = stylesModel.getCode();
                    // A code missing from the table gives a null message.
                    errorMessage = errorMessages.get(errorCode);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (stylesModel != null) {
                e.a.a_2.a("JSON created");
            }
            // Throws if no emitWithListener call for a PictureActivity has ever set the reference.
            pictureActivity = pictureActivityRef.get();
            if (pictureActivity != null) {
                listener.onError(errorMessage);
                // Clearing the reference and listener makes this a one-shot reply; later events
                // for the same request are ignored.
                pictureActivityRef.clear();
                pictureActivity = null;
                listener = null;
            }
            e.a.a_2.a("onStyles = " + args[0]);
        }
    };

    /**
     * Handles transform replies: with parameters, it tracks the transform and delivers the URL
     * once done is 1; without parameters, a failure status is reported through its error code.
     */
    private b_2 transformImageListener = new b_2() {
        @Override
        public void a(Object... args) {
            e.a.a_2.a("onTransformImage = " + args[0]);
            pictureActivity = pictureActivityRef.get();
            if (pictureActivity != null) {
                JsonParser parser = new JsonParser();
                JsonObject o = parser.a(args[0].toString()).l();
                JsonObject result = o.c("result");
                JsonObject parameters = o.c("parameters");
                if (parameters != null) {
                    int styleId = parameters.b("style_id").f();
                    int uploadId = parameters.b("upload_id").f();
                    JsonElement element = result.b("status");
                    String status = element.c().toLowerCase();
                    if (status.equals("success")) {
                        int transformId = result.b("transform_id").f();
                        if (pictureActivity != null) {
                            if (result.a("estimate_time")) {
                                // A server estimate replaces the stored value and is used for
                                // later transforms too.
                                estimatedTime = result.b("estimate_time").f();
                            }
                            TransformModel model = new TransformModel(styleId, uploadId, estimatedTime);
                            // A model already known to the activity keeps its own instance, so its
                            // estimate wins below.
                            if (!pictureActivity.hasModel(model)) {
                                pictureActivity.attachTransformId(model, transformId);
                            } else {
                                model = pictureActivity.getModelAt(pictureActivity.findModelIndex(model));
                            }
                            // No url yet means the transform is still running, so a wait message
                            // is shown.
                            if (!result.a("url")) {
                                pictureActivity.showStatus(pictureActivity.getString(R.string.wait_transformation_text), model);
                            }
                            estimatedTime = model.getEstimatedTime();
                        }
                        if (result.a("done") && result.b("done").f() == 1 && pictureActivity != null && result.a("url")) {
                            String url = result.b("url").c();
                            JsonElement token = parameters.b("devicetoken");
                            // The last argument is true when the request carried a non-empty
                            // devicetoken.
                            if (!TextUtils.isEmpty(token != null ? token.c() : null)) {
                                listener.onTransformResult(transformId, url, "", estimatedTime, true);
                            } else {
                                listener.onTransformResult(transformId, url, "", estimatedTime, false);
                            }
                            e.a.a_2.a("url = " + url);
                            pictureActivityRef.clear();
                            pictureActivity = null;
                            listener = null;
                        }
                    }
                } else {
                    if (!result.b("status").c().toLowerCase().equals("success")) {
                        try {
                            int errorCode = result.b("code").f();
                            String errorMessage = errorMessages.get(errorCode);
                            if (pictureActivity != null) {
                                // On failure, the error code is passed in the transformId argument
                                // and the url is empty.
                                listener.onTransformResult(errorCode, "", errorMessage, estimatedTime, false);
                                pictureActivityRef.clear();
                                pictureActivity = null;
                                listener = null;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    private b_2 uploadImageListener = new b_2() {
        @Override
        public void a(Object... args) {
            e.a.a_2.a("onImageUpload = " + args);
        }
    };

    /**
     * Status 1 shows the transform info in the activity. Status 2 delivers the finished URL if one
     * is present. Other statuses are ignored and keep the listener waiting.
     */
    private b_2 transformInfoListener = new b_2() {
        @Override
        public void a(Object... args) {
            pictureActivity = pictureActivityRef.get();
            if (pictureActivity != null) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    TransformInfoModel model = mapper.readValue(args[0].toString(), TransformInfoModel.class);
                    if (model == null) {
                        Log.d("StylesMode", "Not loaded");
                    } else {
                        TransformInfoRowModel transformInfo = model.getTransformInfo();
                        if (transformInfo == null) {
                            e.a.a_2.a("onTransformInfo: transformInfo is null");
                        } else {
                            switch (transformInfo.getStatus()) {
                                case 1:
                                    if (pictureActivity != null) {
                                        pictureActivity.showTransformInfo(transformInfo);
                                        pictureActivityRef.clear();
                                        pictureActivity = null;
                                        listener = null;
                                    }
                                    break;
                                case 2:
                                    if (!TextUtils.isEmpty(transformInfo.getUrl()) && listener != null) {
                                        listener.onTransformResult(transformInfo.getTransformId(), transformInfo.getUrl(), "", estimatedTime, false);
                                        pictureActivityRef.clear();
                                        pictureActivity = null;
                                        listener = null;
                                    }
                                    break;
                            }
                        }
                    }
                } catch (Exception ex) {
                    e.a.a_2.a("onTransformInfo = " + args);
                }
            }
        }
    };

    /**
     * Delivers the list of transformations to the waiting fragment, or null with the mapped error
     * text when the status is not success.
     */
    private b_2 transformationsListener = new b_2() {
        @Override
        public void a(Object... args) {
            e.a.a_2.a("onTransformations = " + args[0]);
            // Throws if no fragment has registered through emitWithListener.
            transformationsFragment = fragmentRef.get();
            if (transformationsFragment != null) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    TransformInfoModel model = mapper.readValue(args[0].toString(), TransformInfoModel.class);
                    if (model == null) {
                        e.a.a_2.a("onTransformations: transformations aren't loaded");
                    } else {
                        if (model.getStatus().toLowerCase().equals("success")) {
                            ArrayList<TransformInfoRowModel> transformationsList = model.getTransformArray();
                            if (listener != null) {
                                listener.onTransformationsLoaded(transformationsList, "");
                                fragmentRef.clear();
                                transformationsFragment = null;
                                listener = null;
                            }
                        } else {
                            int infoCode = model.getInfoCode();
                            String errorMessage = errorMessages.get(infoCode);
                            if (listener != null) {
                                listener.onTransformationsLoaded(null, errorMessage);
                                fragmentRef.clear();
                                transformationsFragment = null;
                                listener = null;
                            }
                        }
                    }
                } catch (Exception ex) {
                    e.a.a_2.a("onTransformations = " + args[0]);
                }
            }
        }
    };
}
