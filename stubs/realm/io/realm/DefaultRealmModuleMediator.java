// Stand-in for the mediator that Realm 0.8x's annotation processor writes: the model classes of
// this app, each with its generated proxy io.realm.<Name>RealmProxy.
package io.realm;

import com.jaltara.appsyouneedpickupanddrop.Model.RequestModel;

import java.util.Arrays;
import java.util.List;

class DefaultRealmModuleMediator {
    static final List<Class<? extends RealmObject>> MODEL_CLASSES =
            Arrays.<Class<? extends RealmObject>>asList(RequestModel.class);
}
