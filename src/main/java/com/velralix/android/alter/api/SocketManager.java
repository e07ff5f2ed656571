/*
 * Holds one Socket.IO connection to the transform server and turns its named reply events into
 * TransformListener callbacks. connect() must run before emit; on connect the handler requests the
 * English error code table, which fills errorMessages so later handlers can turn numeric codes
 * into text. A caller registers through emitWithListener, which stores a single listener plus a
 * weak reference to the PictureActivity or AllTransformationsFragment behind it. Each reply
 * handler first checks that the reference is still live; once it has delivered a result, it clears
 * the listener and the reference, so the next request has to register again.
 */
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

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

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

import timber.log.Timber;

public class SocketManager {

    /**
     * Null until connect() runs; disconnect and emitWithListener check for null, but emit expects
     * an existing socket.
     */
    private Socket socket;
    /**
     * A single slot: a second emitWithListener call before a reply arrives replaces the first
     * listener, so only the latest caller is answered.
     */
    TransformListener listener;
    /**
     * The styles, TransformImage and TransformInfo handlers read this reference; the
     * Transformations handler reads fragmentRef instead.
     */
    WeakReference<PictureActivity> pictureActivityRef;
    WeakReference<AllTransformationsFragment> fragmentRef;
    /**
     * These hold the result of get() only while a handler runs, and are reset to null once a
     * result has been delivered.
     */
    PictureActivity pictureActivity;
    AllTransformationsFragment transformationsFragment;
    /**
     * Maps a server error id to its text; it stays empty until the ErrorCodes reply arrives, and
     * until then every lookup returns null.
     */
    HashMap<Integer, String> errorMessages = new HashMap<>();
    /**
     * Fallback estimate passed to every onTransformResult; TransformImage replies that carry
     * estimate_time overwrite it.
     */
    int estimatedTime = 25;

    public void connect(String serverUrl) {
        IO.Options opts = new IO.Options();
        // Delegates to the platform's default HTTPS hostname verifier, so host checks follow the
        // standard rules.
        opts.hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
        try {
            socket = IO.socket(serverUrl, opts);
        } catch (URISyntaxException e) {
        }

        // Handlers are attached before connect() is called, so the connect event and the replies
        // that follow it go to them.
        socket.on("connect", connectListener);
        socket.on("UploadImage", uploadImageListener);
        socket.on("Styles", stylesListener);
        socket.on("TransformImage", transformImageListener);
        socket.on("ErrorCodes", errorCodesListener);
        socket.on("TransformInfo", transformInfoListener);
        socket.on("Transformations", transformationsListener);
        socket.connect();
    }

    /**
     * Disconnects first and then removes the same seven handlers; a later connect() creates a new
     * socket and attaches them again.
     */
    public void disconnect() {
        if (socket != null) {
            socket.disconnect();

            socket.off("connect", connectListener);
            socket.off("UploadImage", uploadImageListener);
            socket.off("Styles", stylesListener);
            socket.off("TransformImage", transformImageListener);
            socket.off("ErrorCodes", errorCodesListener);
            socket.off("Transformations", transformationsListener);
            socket.off("TransformInfo", transformInfoListener);
        }
    }

    public void emit(String event, String message) {
        socket.emit(event, message);
    }

    /**
     * The listener is stored before anything is sent, so a reply that comes back quickly still
     * finds it; listeners of any other type go only into the listener field.
     */
    public void emitWithListener(String event, String message, TransformListener listener) {
        this.listener = listener;
        if (listener instanceof PictureActivity) {
            pictureActivityRef = new WeakReference<>((PictureActivity) listener);
        } else if (listener instanceof AllTransformationsFragment) {
            fragmentRef = new WeakReference<>((AllTransformationsFragment) listener);
        }
        // With no socket, nothing is sent, but the listener stays registered and waits for a
        // reply.
        if (socket != null) {
            socket.emit(event, message);
        }
    }

    /**
     * Each connect event sends an ErrorCodes request shaped as
     * {"operation":"ErrorCodes","parameters":{"locale":"en"}}.
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Timber.d("onConnect = " + args);
            JSONObject objErrorCodes = new JSONObject();
            try {
                JSONObject objParameters = new JSONObject();
                objParameters.put("locale", "en");
                objErrorCodes.put("operation", "ErrorCodes");
                objErrorCodes.put("parameters", objParameters);
            } catch (JSONException e) {
                // If building the JSON fails, whatever was built so far is still sent below.
                e.printStackTrace();
            }
            emit("ErrorCodes", objErrorCodes.toString());
            Timber.d("objErrorCodes = " + objErrorCodes.toString());
        }
    };

    /**
     * Parses the reply with Gson and fills errorMessages from the rows of a successful result;
     * other statuses leave the map unchanged.
     */
    private Emitter.Listener errorCodesListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Timber.d("onErrorCodes = " + args[0]);
            JsonParser parser = new JsonParser();
            JsonObject reply = parser.parse(args[0].toString()).getAsJsonObject();
            JsonObject result = reply.getAsJsonObject("result");
            JsonElement status = result.get("status");
            // toString() returns the JSON text, quotes included, so "\"Success\"" is stripped and
            // lowered to success before the comparison.
            String toLowerStatus = status.toString()
                    .replace("\\", "")
                    .replace("\"", "")
                    .toLowerCase();
            if (toLowerStatus.equals("success")) {
                JsonArray rowsArray = result.get("rows").getAsJsonArray();
                for (int i = 0; i < rowsArray.size(); i++) {
                    JsonObject row = rowsArray.get(i).getAsJsonObject();
                    try {
                        // toString() of a numeric id 12 gives "12"; a quoted string id keeps its
                        // quotes, and parseInt fails. Failures are caught per row, so the other
                        // rows are still stored.
                        int errorId = Integer.parseInt(row.get("id").toString());
                        // getAsString gives the text without its JSON quotes.
                        String errorText = row.get("text").getAsString();
                        // A repeated id overwrites the earlier text.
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
     * PictureActivity listener is told through onStylesLoaded, with an empty message on success.
     */
    private Emitter.Listener stylesListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            String errorMessage = "";
            ObjectMapper mapper = new ObjectMapper();
            StylesModel stylesModel = null;
            try {
                // Jackson maps the whole reply; if it throws, stylesModel stays null and
                // errorMessage stays empty, so the listener is told the same thing as on success.
                stylesModel = mapper.readValue(args[0].toString(), StylesModel.class);
                if (stylesModel == null) {
                    Log.d("StylesMode", "Not loaded");
                } else {
                    // The filters are stored in ImageStore and the model string goes out on
                    // AppEventBus before the listener hears anything.
                    ImageStore.setFilterModels(stylesModel.getFilters());
                    AppEventBus.getInstance().emitStyles(stylesModel.toString());
                }
            } catch (Exception ex) {
                Timber.d("onStyles = " + args);
            }
            // The status is compared without regard to case; a code with no entry in errorMessages
            // gives a null message.
            if (stylesModel != null && !stylesModel.getStatus().toLowerCase().equals("success")) {
                try {
                    int errorCode = stylesModel.getCode();
                    errorMessage = errorMessages.get(errorCode);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (stylesModel != null) {
                Timber.d("JSON created");
            }
            // The listener is called only while the activity is still alive; after that the
            // listener is cleared, so later Styles replies reach no one until a caller registers
            // again.
            pictureActivity = pictureActivityRef.get();
            if (pictureActivity != null) {
                listener.onStylesLoaded(errorMessage);
                pictureActivityRef.clear();
                pictureActivity = null;
                listener = null;
            }
            Timber.d("onStyles = " + args[0]);
        }
    };

    private Emitter.Listener transformImageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Timber.d("onTransformImage = " + args[0]);
            // The whole reply is dropped if the registered activity is gone.
            pictureActivity = pictureActivityRef.get();
            if (pictureActivity != null) {
                JsonParser parser = new JsonParser();
                JsonObject reply = parser.parse(args[0].toString()).getAsJsonObject();
                JsonObject result = reply.getAsJsonObject("result");
                JsonObject parameters = reply.getAsJsonObject("parameters");
                // When parameters are present, the reply belongs to a specific style and upload;
                // without them it is treated as an error reply, handled in the else branch.
                if (parameters != null) {
                    int styleId = parameters.get("style_id").getAsInt();
                    int uploadId = parameters.get("upload_id").getAsInt();
                    // A non-success reply that carries parameters produces no callback and leaves
                    // the listener registered.
                    String status = result.get("status").getAsString().toLowerCase();
                    if (status.equals("success")) {
                        int transformId = result.get("transform_id").getAsInt();
                        if (pictureActivity != null) {
                            // When present, estimate_time overwrites the shared estimate before
                            // the model is built.
                            if (result.has("estimate_time")) {
                                estimatedTime = result.get("estimate_time").getAsInt();
                            }
                            TransformModel model = new TransformModel(styleId, uploadId, estimatedTime);
                            // Models are matched by style, upload and estimate; the first success
                            // reply records transformId, and later ones reuse the model
                            // PictureActivity already holds.
                            if (!pictureActivity.hasTransform(model)) {
                                pictureActivity.storeTransformId(model, transformId);
                            } else {
                                model = pictureActivity.getTransformModel(pictureActivity.getTransformId(model));
                            }
                            // With no url yet, the transform is still running, so the activity is
                            // told to show its waiting text.
                            if (!result.has("url")) {
                                pictureActivity.startTransformation(pictureActivity.getString(R.string.wait_transformation_text), model);
                            }
                            // The shared estimate ends up as the estimate of the model in use,
                            // which for a repeated reply is the stored one and not the new
                            // estimate_time.
                            estimatedTime = model.getEstimatedTime();
                        }
                        // A final result needs done == 1 and a url; progress replies fall through,
                        // and the listener stays registered.
                        if (result.has("done") && result.get("done").getAsInt() == 1 && pictureActivity != null && result.has("url")) {
                            String url = result.get("url").getAsString();
                            JsonElement token = parameters.get("devicetoken");
                            // hasDeviceToken is true only when parameters carry a non-empty
                            // devicetoken; a missing one counts as empty.
                            if (!TextUtils.isEmpty(token != null ? token.getAsString() : null)) {
                                listener.onTransformResult(transformId, url, "", estimatedTime, true);
                            } else {
                                listener.onTransformResult(transformId, url, "", estimatedTime, false);
                            }
                            Timber.d("url = " + url);
                            pictureActivityRef.clear();
                            pictureActivity = null;
                            listener = null;
                        }
                    }
                } else {
                    // An error reply puts its numeric code in the transformId argument, with an
                    // empty url; a missing code throws, is caught, and leaves the listener
                    // registered.
                    if (!result.get("status").getAsString().toLowerCase().equals("success")) {
                        try {
                            int errorCode = result.get("code").getAsInt();
                            String errorMessage = errorMessages.get(errorCode);
                            if (pictureActivity != null) {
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

    /**
     * Only logs; upload replies produce no callback.
     */
    private Emitter.Listener uploadImageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Timber.d("onImageUpload = " + args);
        }
    };

    private Emitter.Listener transformInfoListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Ignores the reply if the activity is gone; otherwise Jackson maps it, and any parse
            // failure is only logged, with the listener kept.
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
                            Timber.d("onTransformInfo: transformInfo is null");
                        } else {
                            // Status 1 hands the row to the activity as an error, and status 2
                            // with a non-empty url delivers the result; any other status leaves
                            // the listener waiting.
                            switch (transformInfo.getStatus()) {
                                case 1:
                                    if (pictureActivity != null) {
                                        // The field is nulled below before the UI thread runs the
                                        // lambda, so the lambda captures this local copy instead
                                        // of reading the field.
                                        final PictureActivity activity = pictureActivity;
                                        activity.runOnUiThread(() -> activity.handleTransformInfoError(transformInfo));
                                        pictureActivityRef.clear();
                                        pictureActivity = null;
                                        listener = null;
                                    }
                                    break;
                                case 2:
                                    // This path always reports hasDeviceToken as false and passes
                                    // the shared estimate.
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
                    Timber.d("onTransformInfo = " + args);
                }
            }
        }
    };

    private Emitter.Listener transformationsListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Timber.d("onTransformations = " + args[0]);
            // Uses fragmentRef, not pictureActivityRef; the reply is dropped if the fragment is
            // gone, and parse failures are only logged.
            transformationsFragment = fragmentRef.get();
            if (transformationsFragment != null) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    TransformInfoModel model = mapper.readValue(args[0].toString(), TransformInfoModel.class);
                    if (model == null) {
                        Timber.d("onTransformations: transformations aren't loaded");
                    } else {
                        // On success the listener gets the row list with empty error text; on any
                        // other status it gets null and the text looked up from infoCode, which
                        // may be null.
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
                    Timber.d("onTransformations = " + args[0]);
                }
            }
        }
    };
}
