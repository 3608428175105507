/*
 * Registration contract: a completion listener is added together with an Executor, and a
 * SubscriberAdapter is removed.
 */
package app.tasks;

import app.callbacks.SubscriberAdapter;

import java.util.concurrent.Executor;

public interface ListenerRegistry {

  void addListener(Executor executor, CompletionListener onCompleteListener);

  void removeListener(SubscriberAdapter onCompleteListener);
}
