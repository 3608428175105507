/*
 * Event handler that, on each event, checks the wrapped subscriber's b() and, only when it returns
 * true, calls f() on the enclosing FirebaseMessaging instance.
 */
package app.callbacks;

import com.google.firebase.messaging.FirebaseMessaging;

import app.tasks.Event;
import app.tasks.EventHandler;

public final class SubscriberAdapter implements EventHandler {

    public final FirebaseMessaging.a_2 subscriber;

    public SubscriberAdapter(FirebaseMessaging.a_2 subscriber) {

        this.subscriber = subscriber;

    }

    @Override
    public final void handle(Event event) {

        FirebaseMessaging.a_2 current = this.subscriber;

        if (current.b()) {

            com.google.firebase.messaging.a_2 store = FirebaseMessaging.n;

            current.this$0.f();

        }

    }
}
