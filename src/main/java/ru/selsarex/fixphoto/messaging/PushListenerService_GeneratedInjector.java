/*
 * Declares the single callback through which a PushListenerService instance receives its injected
 * dependencies.
 */
package ru.selsarex.fixphoto.messaging;

public interface PushListenerService_GeneratedInjector {
  void injectPushListenerService(PushListenerService pushListenerService);
}
