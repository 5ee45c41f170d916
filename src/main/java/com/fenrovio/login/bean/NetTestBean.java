/*
 * Plain data holder with public fields and no behaviour.
 */
package com.fenrovio.login.bean;

public class NetTestBean {
    public String ip;
    public boolean airplane;
    public boolean c;
    public boolean wa;
    public String nt;
    public boolean dns;
    public boolean bp;
}
