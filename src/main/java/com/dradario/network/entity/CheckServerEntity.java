package com.dradario.network.entity;

/** Result of the IM server check (TCP key exchange with each server). */
public class CheckServerEntity extends CheckBaseEntity {
}
