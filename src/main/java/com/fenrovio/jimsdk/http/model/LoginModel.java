package com.fenrovio.jimsdk.http.model;

public class LoginModel {
}
