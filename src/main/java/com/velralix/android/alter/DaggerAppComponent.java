package com.velralix.android.alter;

import android.content.SharedPreferences;
import android.os.Handler;

import com.velralix.android.alter.api.SocketManager;
import com.velralix.android.alter.ui.activity.ActivityModule;
import com.velralix.android.alter.ui.activity.NotificationImageActivityInjector;
import com.velralix.android.alter.ui.component.CameraFragmentInjector;
import com.velralix.android.alter.ui.component.MainActivityInjector;
import com.velralix.android.alter.ui.component.PictureActivityInjector;
import com.velralix.android.alter.ui.module.CameraPresenterModule;
import com.velralix.android.alter.ui.module.PicturePresenterModule;
import com.velralix.android.alter.ui.module.SavePresenterModule;
import com.velralix.android.alter.ui.fragment.AllTransformationsInjector;
import com.velralix.android.alter.ui.fragment.FragmentModule;
import com.velralix.android.alter.ui.fragment.InstagramFragmentInjector;
import com.velralix.android.alter.ui.fragment.InstagramModule;

/**
 * The application-wide component. Its three providers are package-visible so that each screen
 * component can reuse the same instances instead of building its own.
 */
public final class DaggerAppComponent implements AppComponent {
    b.a.a_2<SharedPreferences> sharedPreferencesProvider;
    b.a.a_2<SocketManager> apiClientProvider;
    b.a.a_2<Handler> handlerProvider;

    /**
     * The builder has already checked that appModule is set, so initialize never sees a null
     * module.
     */
    DaggerAppComponent(AppComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * All three providers come from the one AppModule held by the builder. The child components
     * read these fields, so they must be assigned before any create method runs.
     */
    private void initialize(final AppComponentBuilder builder) {
        this.sharedPreferencesProvider = a.a.d_2
                .a(SharedPreferencesFactory.create(builder.appModule));

        this.apiClientProvider = a.a.d_2
                .a(ApiClientFactory.create(builder.appModule));

        this.handlerProvider = a.a.d_2
                .a(HandlerFactory.create(builder.appModule));
    }

    /**
     * Every create call builds a new child component that shares this component's app-level
     * providers.
     */
    @Override
    public MainActivityInjector createMainActivityComponent(CameraPresenterModule module) {
        return new MainActivityComponentImpl(this, module);
    }

    @Override
    public CameraFragmentInjector createCameraFragmentComponent(SavePresenterModule module) {
        return new CameraFragmentComponentImpl(this, module);
    }

    @Override
    public PictureActivityInjector createPictureActivityComponent(PicturePresenterModule module) {
        return new PictureActivityComponentImpl(this, module);
    }

    @Override
    public InstagramFragmentInjector createInstagramFragmentComponent(InstagramModule module) {
        return new InstagramFragmentComponentImpl(this, module);
    }

    @Override
    public AllTransformationsInjector createAllTransformationsFragmentComponent(FragmentModule module) {
        return new AllTransformationsFragmentComponentImpl(this, module);
    }

    @Override
    public NotificationImageActivityInjector createNotificationImageActivityComponent(ActivityModule module) {
        return new NotificationImageActivityComponentImpl(this, module);
    }
}
