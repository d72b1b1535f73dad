/*
 * Empty interface declaring no methods, used as the type of EntryHost's listener field.
 */
package view.host.contract;

public interface HostContract
{
}
