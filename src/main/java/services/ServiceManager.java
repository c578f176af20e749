package services;

import feature.FeatureService;

/** The app-wide services, built once. */
public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    public final Object featureService = new FeatureService();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }
}
