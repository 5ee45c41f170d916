package com.dradario.network.interfaces;

import com.dradario.network.entity.CheckBaseEntity;

/** Receives each diagnostic item as it is checked, then the result of each check. */
public interface ConnectCheckListener {
    void onItemChecked(CheckBaseEntity.ConnectCheckResultEntity entity);

    void onCheckFinished(CheckBaseEntity entity);
}
