package com.dradario.network.entity;

/** Result of the navigation check: the IM server list the fastest node answered. */
public class CheckNavEntity extends CheckBaseEntity {
    private IMServerListEntity navResult;

    public IMServerListEntity getNavResult() {
        return navResult;
    }

    public void setNavResult(IMServerListEntity navResult) {
        this.navResult = navResult;
    }
}
