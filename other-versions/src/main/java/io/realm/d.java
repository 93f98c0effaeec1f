package io.realm;

import java.util.Date;

/**
 * One string, seven double and one date accessor. The double setters are a(double) through
 * g(double), and each name is a separate member.
 */
public interface d {
    public String a();
    public void a(String value);
    public double b();
    public void a(double value);
    public double c();
    public void b(double value);
    public double d();
    public void c(double value);
    public double e();
    public void d(double value);
    public double f();
    public void e(double value);
    public double g();
    public void f(double value);
    public double h();
    public void g(double value);
    public Date i();
    public void a(Date value);
}
