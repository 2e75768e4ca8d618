/*
 * Checks EventManagerImpl's delivery rules using handlers that only record what they hear in a
 * shared list. An account handler keeps receiving events, while an exit handler stops after its
 * first exit event. A handler added while an event is being dispatched takes part only in later
 * dispatches. Each test gets a fresh manager and list, because JUnit creates a new instance per
 * test.
 */
package com.jaldalor.sdk.engin.manager.impl;

import static org.junit.Assert.assertEquals;

import com.jaldalor.sdk.engin.event.AccountEvent;
import com.jaldalor.sdk.engin.event.ExitEvent;
import com.jaldalor.sdk.engin.event.handler.AccountEventHandler;
import com.jaldalor.sdk.engin.event.handler.ExitHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventManagerImplTest {

    private final EventManagerImpl events = new EventManagerImpl();
    private final List<String> heard = new ArrayList<>();

    private class Account extends AccountEventHandler {
        @Override
        protected void onAccountChange() {
            heard.add("change");
        }

        @Override
        protected void onAccountLogin() {
            heard.add("login");
        }

        @Override
        protected void onAccountLogout() {
            heard.add("logout");
        }
    }

    private class Exit extends ExitHandler {
        @Override
        protected void onExit() {
            heard.add("exit");
        }

        @Override
        protected void onCancel() {
            heard.add("cancel");
        }
    }

    @Test
    public void deliversToThePrivateMethodOfTheHandlersSuperclassAndKeepsPlainHandlers() {
        // The second event still reaches the same handler, so an account handler stays registered
        // after delivery.
        events.registerEventHandler(new Account());
        events.dispatchEvent(new AccountEvent(AccountEvent.ACCOUNT_CHANGE));
        events.dispatchEvent(new AccountEvent(AccountEvent.ACCOUNT_LOGIN));
        assertEquals(List.of("change", "login"), heard);
    }

    @Test
    public void dropsOnceHandlersAfterDeliveryButNotBeforeTheirEvent() {
        events.registerEventHandler(new Exit());
        // The exit handler ignores the account event and stays registered. CANCEL is delivered to
        // it and removes it, so the EXIT after it is not heard.
        events.dispatchEvent(new AccountEvent(AccountEvent.ACCOUNT_CHANGE));
        events.dispatchEvent(new ExitEvent(ExitEvent.CANCEL));
        events.dispatchEvent(new ExitEvent(ExitEvent.EXIT));
        assertEquals(List.of("cancel"), heard);
    }

    @Test
    public void aHandlerRegisteredDuringDispatchHearsOnlyLaterEvents() {
        events.registerEventHandler(new AccountEventHandler() {
            @Override
            protected void onAccountChange() {
                // Registered while ACCOUNT_CHANGE is being dispatched; the test expects it to hear
                // the following EXIT exactly once.
                events.registerEventHandler(new Exit());
            }

            @Override
            protected void onAccountLogin() {
            }

            @Override
            protected void onAccountLogout() {
            }
        });
        events.dispatchEvent(new AccountEvent(AccountEvent.ACCOUNT_CHANGE));
        events.dispatchEvent(new ExitEvent(ExitEvent.EXIT));
        assertEquals(List.of("exit"), heard);
    }
}
