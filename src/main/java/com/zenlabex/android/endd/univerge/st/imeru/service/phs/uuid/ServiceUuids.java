/*
 * Holds two fixed UUIDs as shared interface constants, one for a service and one for a
 * characteristic.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.phs.uuid;

import java.util.UUID;

public interface ServiceUuids {
    UUID SERVICE_UUID = UUID.fromString("F3309748-7548-41DA-8918-6A2B1CE6C287");
    UUID CHARACTERISTIC_UUID = UUID.fromString("C118A3E6-58F1-4A62-98FE-89D09DB3B3D2");
}
