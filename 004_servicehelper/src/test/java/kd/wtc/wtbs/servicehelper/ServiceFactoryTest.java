/*
 * Checks ServiceFactory lookups: an interface class resolves to its registered implementation,
 * repeated lookups return the same instance, and a name with no registration throws a
 * RuntimeException whose message is the name followed by a fixed text.
 */
package kd.wtc.wtbs.servicehelper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.wtc.wtbs.mservice.HRPIPersonServiceWrapper;
import kd.wtc.wtbs.mservice.IHRPIPersonServiceWrapper;
import kd.wtc.wtbs.mservice.hismodel.IWTCHisSynDataStatusService;
import kd.wtc.wtbs.mservice.hismodel.WTCHisSynDataStatusService;

class ServiceFactoryTest {

    @Test
    void givesOneInstanceOfEachRegisteredClassAndRefusesUnknownNames() {
        IHRPIPersonServiceWrapper person = ServiceFactory.getService(IHRPIPersonServiceWrapper.class);
        assertTrue(person instanceof HRPIPersonServiceWrapper);
        // assertSame, not assertEquals: the factory must hand out one shared instance rather than
        // a new one on each call.
        assertSame(person, ServiceFactory.getService(IHRPIPersonServiceWrapper.class));
        assertTrue(ServiceFactory.getService(IWTCHisSynDataStatusService.class) instanceof WTCHisSynDataStatusService);

        RuntimeException e = assertThrows(RuntimeException.class, () -> ServiceFactory.getService("INoSuchService"));
        assertEquals("INoSuchService对应的服务实现未找到", e.getMessage());
    }
}
