/*
 * Binder that KeepAliveService returns from onBind; it only holds its owning service.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.common;

class ServiceBinder extends IKeepAliveService.Stub {
    final KeepAliveService service;

    ServiceBinder(KeepAliveService service) {
        this.service = service;
    }
}
