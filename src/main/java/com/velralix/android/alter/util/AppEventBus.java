/*
 * Provides one process-wide bus with three streams: integer ids, url strings and style strings.
 * Producers call the emit methods and consumers subscribe through the matching stream getter.
 * Because these are publish subjects, a subscriber gets only values emitted after it subscribed,
 * with no replay.
 */
package com.velralix.android.alter.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class AppEventBus {

    private static final AppEventBus instance = new AppEventBus();

    /**
     * The serialized wrappers let emit calls come from several threads at once without breaking
     * the observer contract.
     */
    private final Subject<Integer, Integer> idSubject = new SerializedSubject<>(PublishSubject.create());
    private final Subject<String, String> urlSubject = new SerializedSubject<>(PublishSubject.create());
    private final Subject<String, String> stylesSubject = new SerializedSubject<>(PublishSubject.create());

    public static AppEventBus getInstance() {
        return instance;
    }

    public void emitId(int id) {
        idSubject.onNext(id);
    }

    public Observable<Integer> getIdStream() {
        return idSubject;
    }

    public void emitUrl(String url) {
        urlSubject.onNext(url);
    }

    public void emitStyles(String styles) {
        stylesSubject.onNext(styles);
    }

    public Observable<String> getUrlStream() {
        return urlSubject;
    }

    public Observable<String> getStylesStream() {
        return stylesSubject;
    }
}
