package ui;

public final class ViewAnimatorHelper {
}
