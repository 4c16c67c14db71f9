package app.script;

// marks beans that MessageHub.attach gives a ScopedScope
public interface ScopeTarget {
}
