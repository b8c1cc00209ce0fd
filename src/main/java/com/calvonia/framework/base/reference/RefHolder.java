/*
 * Collects IRef instances in a thread-safe queue and destroys them together through destroyAll.
 */
package com.calvonia.framework.base.reference;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 引用实例持有者.
 */
public class RefHolder {
    public static final Logger log = LoggerFactory.getLogger(RefHolder.class);
    private final Queue<IRef> refs;

    public RefHolder() {
        this.refs = new ConcurrentLinkedQueue<>();
    }

    public void addRef(IRef ref) {
        this.refs.add(ref);
    }

    public void destroyAll() {
        // Each poll removes a ref before destroy runs, so a later destroyAll sees only refs added
        // since; the finally poll moves past a ref that throws.
        IRef ref = refs.poll();
        while (ref != null) {
            try {
                ref.destroy();
            } catch (Throwable throwable) {
                log.error("RefHolder destroy error! ref is " + ref, throwable);
            } finally {
                ref = refs.poll();
            }
        }
    }
}
