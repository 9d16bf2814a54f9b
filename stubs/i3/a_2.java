package i3;

/**
 * Stand-in for the Facebook SDK's share result (Sharer.Result) under its obfuscated name (see
 * h2.m_2).
 */
public class a_2 {
}
