/*
 * Checks class scanning by ResourceSearchHelper over the Samples package. It searches by any of
 * several annotations, by implemented interface and by superclass, and also scans a package with
 * no classes.
 */
package com.calvonia.framework.base.file;

import com.calvonia.framework.base.annotation.BsonVo;
import com.calvonia.framework.base.annotation.ClientEnum;
import com.calvonia.framework.base.file.scan.Samples;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ResourceSearchHelperTest {
    private static final String PACKAGE = "com.calvonia.framework.base.file.scan";
    private static final String[] PACKAGES = {PACKAGE};

    @Test
    void searchByAnnotationInterfaceAndSuperClass() {
        // The package argument is comma-separated and the second package adds nothing. Either
        // annotation is enough to match, and comparing as sets ignores result order.
        assertEquals(Set.of(Samples.Vo.class, Samples.Kind.class),
                Set.copyOf(ResourceSearchHelper.search2ClassWithAnnotation(PACKAGE + ",com.calvonia.framework.base.none", BsonVo.class, ClientEnum.class)));
        // Only Task implements Runnable; Samples itself and the other nested types are left out.
        assertEquals(List.of(Samples.Task.class), ResourceSearchHelper.search2ClassWithInter(PACKAGES, Runnable.class));
        // Base itself is not returned, only its subclass.
        assertEquals(List.of(Samples.Sub.class), ResourceSearchHelper.search2ClassWithSuper(PACKAGES, Samples.Base.class));
        // An unknown package gives an empty result rather than an error.
        assertTrue(ResourceSearchHelper.search2ClassWithAnnotation("com.calvonia.framework.base.none", BsonVo.class).isEmpty());
    }
}
