/*
 * Links one step of the chain that passes a source through integrations. On each result it pops
 * the next integration from the shared stack and hands it the source, wrapped in a new callback of
 * this type. Once the stack is empty, it passes the source to the final callback.
 */
package com.valsafen.android.internal.player;

import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.BaseIntegration;

import java.util.Objects;
import java.util.Stack;

class IntegrationSourceCallback implements RequestCallback<SourceDescription> {
    final PlayerImpl player;
    final Stack<BaseIntegration> remainingIntegrations;
    final RequestCallback<SourceDescription> callback;

    IntegrationSourceCallback(PlayerImpl player, Stack<BaseIntegration> remainingIntegrations, RequestCallback<SourceDescription> callback) {
        this.player = player;
        this.remainingIntegrations = remainingIntegrations;
        this.callback = callback;
    }

    @Override
    public void handleResult(SourceDescription source) {
        Objects.requireNonNull(player);
        if (remainingIntegrations.empty()) {
            callback.handleResult(source);
        } else {
            // All links share one stack, so each pop uses up that integration for the rest of the
            // chain.
            remainingIntegrations.pop()
                    .setSource(source, new IntegrationSourceCallback(player, remainingIntegrations, callback));
        }
    }
}
