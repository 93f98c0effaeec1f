package io.realm;

import java.util.Date;

/**
 * Accessor contract with string, int and date members. The setters differ only by parameter type,
 * so changing a type can rebind a call to another overload.
 */
public interface b {
    public String a();
    public void a(String value);
    public String b();
    public void b(String value);
    public int c();
    public void a(int value);
    public Date d();
    public void a(Date value);
}
